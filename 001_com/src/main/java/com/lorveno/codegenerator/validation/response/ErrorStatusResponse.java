/*
 * Gson-mapped error tally, a running total and a stop flag under "totalErrorCount" and
 * "shouldStopUser". Both fields are boxed, so either is null when its key is absent; with no
 * equals or hashCode, instances compare by identity.
 */
package com.lorveno.codegenerator.validation.response;

import com.google.gson.annotations.SerializedName;

public class ErrorStatusResponse {

    @SerializedName("totalErrorCount")
    private Integer totalErrorCount;
    @SerializedName("shouldStopUser")
    private Boolean shouldStopUser;

    public Integer getTotalErrorCount() {
        return totalErrorCount;
    }

    public void setTotalErrorCount(Integer totalErrorCount) {
        this.totalErrorCount = totalErrorCount;
    }

    public Boolean getShouldStopUser() {
        return shouldStopUser;
    }

    public void setShouldStopUser(Boolean shouldStopUser) {
        this.shouldStopUser = shouldStopUser;
    }
}
