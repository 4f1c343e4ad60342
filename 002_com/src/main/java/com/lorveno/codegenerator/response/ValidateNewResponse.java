/*
 * A Gson-mapped response carrying a single encraptString. Equality, hashing and the printed form
 * all depend on that one field.
 */
package com.lorveno.codegenerator.response;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ValidateNewResponse {

    @SerializedName("encraptString")
    private String encraptString;

    public String getEncraptString() {
        return encraptString;
    }

    public void setEncraptString(String encraptString) {
        this.encraptString = encraptString;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ValidateNewResponse)) return false;
        final ValidateNewResponse other = (ValidateNewResponse) o;
        // The argument's canEqual decides whether it accepts this object. A subclass can therefore
        // opt out of equality while keeping the relation symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$encraptString = this.getEncraptString();
        final Object other$encraptString = other.getEncraptString();
        // Two null strings count as equal, and a null against a non-null string returns false.
        if (this$encraptString == null ? other$encraptString != null : !this$encraptString.equals(other$encraptString))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ValidateNewResponse;
    }

    @Override
    public int hashCode() {
        // A null encraptString gives 1*59+43=102. Otherwise the result is 59 plus the String's
        // hash, and a large sum wraps as an int.
        final int PRIME = 59;
        int result = 1;
        final Object $encraptString = this.getEncraptString();
        result = result * PRIME + ($encraptString == null ? 43 : $encraptString.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ValidateNewResult(encraptString=" + this.getEncraptString() + ")";
    }
}
