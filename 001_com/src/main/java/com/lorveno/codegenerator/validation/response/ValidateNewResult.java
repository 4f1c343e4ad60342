/*
 * Gson-mapped wrapper for a single string under "encraptString". equals, canEqual and hashCode all
 * rest on that one field, treating null as a value of its own.
 */
package com.lorveno.codegenerator.validation.response;

import com.google.gson.annotations.SerializedName;

public class ValidateNewResult {
    @SerializedName("encraptString")
    private String encraptString;

    public String getEncraptString() {
        return this.encraptString;
    }

    public void setEncraptString(String encraptString) {
        this.encraptString = encraptString;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ValidateNewResult)) return false;
        final ValidateNewResult other = (ValidateNewResult) o;
        // canEqual on the other object lets a subclass decline equality, keeping a.equals(b) in
        // step with b.equals(a).
        if (!other.canEqual((Object) this)) return false;
        final Object this$encraptString = this.getEncraptString();
        final Object other$encraptString = other.getEncraptString();
        if (this$encraptString == null ? other$encraptString != null : !this$encraptString.equals(other$encraptString))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ValidateNewResult;
    }

    public int hashCode() {
        // With a null string the hash is 1*59+43=102. Otherwise it is 59 plus the String hash, in
        // int arithmetic that wraps on overflow.
        final int PRIME = 59;
        int result = 1;
        final Object $encraptString = this.getEncraptString();
        result = result * PRIME + ($encraptString == null ? 43 : $encraptString.hashCode());
        return result;
    }

    public String toString() {
        return "ValidateNewResult(encraptString=" + this.getEncraptString() + ")";
    }
}
