/*
 * Gson-mapped reply to a user key check, with a string under "encrptString", a nullable valid flag
 * and an error message. equals and hashCode compare and mix the three fields in the same order,
 * valid first, with null handled as a value of its own.
 */
package com.lorveno.codegenerator.validation.response;

import com.google.gson.annotations.SerializedName;

public class CheckUserKeyResponse {

    /**
     * Held exactly as read from the JSON; nothing in this class transforms it.
     */
    @SerializedName("encrptString")
    private String encrptString;
    /**
     * Boxed, so callers must handle null as well as true and false. Unboxing a null value, as in a
     * plain if, throws NullPointerException.
     */
    @SerializedName("valid")
    private Boolean valid;
    @SerializedName("errorMsg")
    private String errorMsg;

    public String getEncrptString() {
        return this.encrptString;
    }

    public Boolean getValid() {
        return this.valid;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public void setEncrptString(String encrptString) {
        this.encrptString = encrptString;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CheckUserKeyResponse)) return false;
        final CheckUserKeyResponse other = (CheckUserKeyResponse) o;
        // Calling canEqual on the other object keeps equals symmetric when a subclass overrides
        // canEqual.
        if (!other.canEqual((Object) this)) return false;
        final Object this$valid = this.getValid();
        final Object other$valid = other.getValid();
        if (this$valid == null ? other$valid != null : !this$valid.equals(other$valid)) return false;
        final Object this$encrptString = this.getEncrptString();
        final Object other$encrptString = other.getEncrptString();
        if (this$encrptString == null ? other$encrptString != null : !this$encrptString.equals(other$encrptString))
            return false;
        final Object this$errorMsg = this.getErrorMsg();
        final Object other$errorMsg = other.getErrorMsg();
        if (this$errorMsg == null ? other$errorMsg != null : !this$errorMsg.equals(other$errorMsg)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof CheckUserKeyResponse;
    }

    public int hashCode() {
        // With all three fields null the hash runs 1*59+43=102, then 102*59+43=6061, then
        // 6061*59+43=357642.
        final int PRIME = 59;
        int result = 1;
        final Object $valid = this.getValid();
        result = result * PRIME + ($valid == null ? 43 : $valid.hashCode());
        final Object $encrptString = this.getEncrptString();
        result = result * PRIME + ($encrptString == null ? 43 : $encrptString.hashCode());
        final Object $errorMsg = this.getErrorMsg();
        result = result * PRIME + ($errorMsg == null ? 43 : $errorMsg.hashCode());
        return result;
    }

    public String toString() {
        return "CheckUserKeyResponse(encrptString=" + this.getEncrptString() + ", valid=" + this.getValid() + ", errorMsg=" + this.getErrorMsg() + ")";
    }
}
