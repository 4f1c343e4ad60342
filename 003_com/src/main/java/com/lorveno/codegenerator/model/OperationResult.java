/*
 * Carries an operation's outcome as a nullable success flag and error message, named success and
 * errorMsg for Gson. The constructor sets both, and the setters can replace either one afterwards.
 */
package com.lorveno.codegenerator.model;

import com.google.gson.annotations.SerializedName;

public class OperationResult {
    @SerializedName("success")
    private Boolean success;
    @SerializedName("errorMsg")
    private String errorMsg;


    public OperationResult(Boolean success, String errorMsg){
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
