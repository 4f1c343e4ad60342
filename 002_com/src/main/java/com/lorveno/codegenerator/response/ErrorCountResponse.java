/*
 * A Gson-mapped response holding a total error count and a stop flag. Both fields are boxed types,
 * so if either key is missing from the JSON that field stays null, and a caller must check for
 * null before unboxing.
 */
package com.lorveno.codegenerator.response;

import com.google.gson.annotations.SerializedName;

public class ErrorCountResponse {

    @SerializedName("totalErrorCount")
    private Integer totalErrorCount;

    public Integer getTotalErrorCount() {
        return totalErrorCount;
    }

    public void setTotalErrorCount(Integer totalErrorCount) {
        this.totalErrorCount = totalErrorCount;
    }

    @SerializedName("shouldStopUser")
    private Boolean shouldStopUser;

    public Boolean getShouldStopUser() {
        return shouldStopUser;
    }

    public void setShouldStopUser(Boolean shouldStopUser) {
        this.shouldStopUser = shouldStopUser;
    }
}
