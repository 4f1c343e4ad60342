package com.lorveno.codegenerator.validate.response;

/** Whether the licence server could be reached, and the error when it could not. */
public class CheckConnectionResponse {
    /**
     * A Boolean rather than a boolean, so success may be null; it must be checked before unboxing.
     */
    private final Boolean success;
    private final String errorMsg;

    public CheckConnectionResponse(Boolean success, String errorMsg) {
        this.success = success;
        this.errorMsg = errorMsg;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
