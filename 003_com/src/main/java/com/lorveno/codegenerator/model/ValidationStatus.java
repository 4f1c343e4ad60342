/*
 * Holds a validation summary that Gson maps under totalErrorCount and shouldStopUser. Both fields
 * are boxed and no constructor sets them, so each stays null when the JSON omits it.
 */
package com.lorveno.codegenerator.model;

import com.google.gson.annotations.SerializedName;

public class ValidationStatus {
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
