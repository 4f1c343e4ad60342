/*
 * A Gson-mapped response carrying encrptString, a validity flag, an error message and an
 * unbind-suggestion flag under their @SerializedName keys. equals, hashCode and toString consider
 * only valid, encrptString and errorMsg. As a result, two responses that differ just in
 * unbindSuggestion compare equal and hash alike.
 */
package com.lorveno.codegenerator.response;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CheckUserKeyResponse {

    @SerializedName("encrptString")
    private String encrptString;

    /**
     * This is a boxed Boolean, so a missing "valid" key leaves it null, and a caller must handle
     * null before unboxing it in a condition.
     */
    @SerializedName("valid")
    private Boolean valid;

    @SerializedName("errorMsg")
    private String errorMsg;

    /**
     * The field starts as false. Gson creates the object through the implicit no-argument
     * constructor, so a body with no "unbindSuggestion" key keeps false, while an explicit JSON
     * null sets the field to null.
     */
    @SerializedName("unbindSuggestion")
    private Boolean unbindSuggestion = false;

    public Boolean getUnbindSuggestion() {
        return unbindSuggestion;
    }

    public void setUnbindSuggestion(Boolean unbindSuggestion) {
        this.unbindSuggestion = unbindSuggestion;
    }

    public String getEncrptString() {
        return encrptString;
    }

    public Boolean getValid() {
        return valid;
    }

    public String getErrorMsg() {
        return errorMsg;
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

    protected boolean canEqual(final Object other) {
        return other instanceof CheckUserKeyResponse;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CheckUserKeyResponse)) return false;
        final CheckUserKeyResponse other = (CheckUserKeyResponse) o;
        // The argument's canEqual is asked whether it accepts this object, so a subclass can
        // refuse equality and keep it symmetric.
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

    public int hashCode() {
        // Only the three fields that equals uses feed the hash, multiplied by 59 per step, with 43
        // for null. For example, valid=TRUE (hash 1231) with both strings null gives 1290, then
        // 76153, then 4493070.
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
