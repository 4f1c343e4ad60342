/*
 * A Gson-mapped response with encraptString and a canBeUsed flag. The explicit equals, hashCode
 * and toString cover both fields, so @Data contributes nothing further for them.
 */
package com.lorveno.codegenerator.response;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ReportAndCheckResponse {

    @SerializedName("encraptString")
    private String encraptString;

    /**
     * can be used.
     */
    @SerializedName("canBeUsed")
    private boolean canBeUsed = true;

    public String getEncraptString() {
        return encraptString;
    }

    /**
     * canBeUsed defaults to true. Gson runs the implicit no-argument constructor, so a body
     * lacking "canBeUsed" leaves the field true rather than false.
     */
    public boolean getCanBeUsed() {
        return canBeUsed;
    }

    public void setEncraptString(String encraptString) {
        this.encraptString = encraptString;
    }

    public void setCanBeUsed(boolean canBeUsed) {
        this.canBeUsed = canBeUsed;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ReportAndCheckResponse)) return false;
        final ReportAndCheckResponse other = (ReportAndCheckResponse) o;
        if (!other.canEqual((Object) this)) return false;
        // A primitive != comparison is enough here because canBeUsed can never be null.
        if (this.getCanBeUsed() != other.getCanBeUsed()) return false;
        final Object this$encraptString = this.getEncraptString();
        final Object other$encraptString = other.getEncraptString();
        if (this$encraptString == null ? other$encraptString != null : !this$encraptString.equals(other$encraptString))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ReportAndCheckResponse;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // A boolean field adds 79 for true and 97 for false. For example, canBeUsed true with a
        // null encraptString gives 1*59+79=138, then 138*59+43=8185.
        result = result * PRIME + (this.getCanBeUsed() ? 79 : 97);
        final Object $encraptString = this.getEncraptString();
        result = result * PRIME + ($encraptString == null ? 43 : $encraptString.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ResportAndCheckResponse(encraptString=" + this.getEncraptString() + ", canBeUsed=" + this.getCanBeUsed() + ")";
    }
}
