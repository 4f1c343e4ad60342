/*
 * Gson-mapped reply to a report-and-check call, holding a string and a usability flag. equals and
 * hashCode take the flag first, then the string null-safely.
 */
package com.lorveno.codegenerator.validation.response;

import com.google.gson.annotations.SerializedName;

public class ReportAndCheckResponse {

    @SerializedName("encraptString")
    private String encraptString;

    /**
     * Gson builds this class through its implicit no-arg constructor, so this initializer runs and
     * a reply without "canBeUsed" reads as true.
     */
    @SerializedName("canBeUsed")
    private boolean canBeUsed = true;

    public String getEncraptString() {
        return encraptString;
    }

    public boolean getCanBeUsed() {
        return canBeUsed;
    }

    public void setEncraptString(String encraptString) {
        this.encraptString = encraptString;
    }

    public void setCanBeUsed(boolean canBeUsed) {
        this.canBeUsed = canBeUsed;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ReportAndCheckResponse)) return false;
        final ReportAndCheckResponse other = (ReportAndCheckResponse) o;
        if (!other.canEqual((Object) this)) return false;
        // Primitive flag compared with != directly; there is no null case.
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

    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // A boolean mixes in as 79 for true and 97 for false. With canBeUsed true and a null
        // string: (1*59+79)=138, then 138*59+43=8185.
        result = result * PRIME + (this.getCanBeUsed() ? 79 : 97);
        final Object $encraptString = this.getEncraptString();
        result = result * PRIME + ($encraptString == null ? 43 : $encraptString.hashCode());
        return result;
    }

    public String toString() {
        return "ResportAndCheckResponse(encraptString=" + this.getEncraptString() + ", canBeUsed=" + this.getCanBeUsed() + ")";
    }
}
