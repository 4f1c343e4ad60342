/*
 * A Gson-mapped pair of a success flag and an error message. The two values can be set together
 * through the constructor or one at a time through the setters.
 */
package com.lorveno.codegenerator.response;

import com.google.gson.annotations.SerializedName;

public class ResultResponse {

    @SerializedName("success")
    private Boolean success;

    @SerializedName("errorMsg")
    private String errorMsg;

    /**
     * The class has no no-argument constructor, so Gson builds instances without running this one
     * and fills the fields directly from the JSON.
     */
    public ResultResponse(Boolean success, String errorMsg) {
        this.success = success;
        this.errorMsg = errorMsg;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
