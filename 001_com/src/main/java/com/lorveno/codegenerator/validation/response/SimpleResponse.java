/*
 * Success flag plus error message, mapped by Gson to "success" and "errorMsg". No equals or
 * hashCode is defined, so instances compare by identity.
 */
package com.lorveno.codegenerator.validation.response;

import com.google.gson.annotations.SerializedName;

/**
 * 简单返回信息. 成功/失败 + 错误信息
 */
public class SimpleResponse {

    @SerializedName("success")
    private Boolean success;
    @SerializedName("errorMsg")
    private String errorMsg;

    /**
     * The only constructor takes both values, so code that builds a reply supplies them together.
     * Either may be null, since both are boxed references.
     */
    public SimpleResponse(Boolean success, String errorMsg) {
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
