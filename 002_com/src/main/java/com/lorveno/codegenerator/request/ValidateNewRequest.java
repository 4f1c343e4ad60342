/*
 * A Gson-mapped holder for a paid key, a nullable validity flag, a machine string and a Long
 * validTo, each under its @SerializedName key. Its fields and its equals, hashCode and toString
 * logic match ValidateNewResultData field for field. Even so, an instance of one class never
 * equals an instance of the other, because each equals first requires the argument to be its own
 * type.
 */
package com.lorveno.codegenerator.request;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ValidateNewRequest {

    @SerializedName("paidKey")
    private String paidKey;

    public String getPaidKey() {
        return paidKey;
    }

    public Boolean getValid() {
        return valid;
    }

    public String getUserMac() {
        return userMac;
    }

    /**
     * validTo is a boxed Long, so an absent key stays null and any arithmetic on it needs a null
     * check first.
     */
    public Long getValidTo() {
        return validTo;
    }

    public void setPaidKey(String paidKey) {
        this.paidKey = paidKey;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public void setUserMac(String userMac) {
        this.userMac = userMac;
    }

    public void setValidTo(Long validTo) {
        this.validTo = validTo;
    }

    @SerializedName("valid")
    private Boolean valid;

    @SerializedName("userMac")
    private String userMac;

    @SerializedName("validTo")
    private Long validTo;

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ValidateNewRequest)) return false;
        final ValidateNewRequest other = (ValidateNewRequest) o;
        // The argument's canEqual gets a chance to reject this object. This keeps equality
        // symmetric when a subclass overrides canEqual.
        if (!other.canEqual((Object) this)) return false;
        // Fields are compared in the order valid, validTo, paidKey, userMac, using the null-safe
        // pattern. The first mismatch returns false, so later fields are never read.
        final Object this$valid = this.getValid();
        final Object other$valid = other.getValid();
        if (this$valid == null ? other$valid != null : !this$valid.equals(other$valid)) return false;
        final Object this$validTo = this.getValidTo();
        final Object other$validTo = other.getValidTo();
        if (this$validTo == null ? other$validTo != null : !this$validTo.equals(other$validTo)) return false;
        final Object this$paidKey = this.getPaidKey();
        final Object other$paidKey = other.getPaidKey();
        if (this$paidKey == null ? other$paidKey != null : !this$paidKey.equals(other$paidKey)) return false;
        final Object this$userMac = this.getUserMac();
        final Object other$userMac = other.getUserMac();
        if (this$userMac == null ? other$userMac != null : !this$userMac.equals(other$userMac)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ValidateNewRequest;
    }

    public int hashCode() {
        // Each field multiplies the result by 59 and adds its hash, or 43 for null. With all four
        // fields null, the steps are 1*59+43=102, then 6061, then 357642, then 21100921, which is
        // the final value.
        final int PRIME = 59;
        int result = 1;
        final Object $valid = this.getValid();
        result = result * PRIME + ($valid == null ? 43 : $valid.hashCode());
        final Object $validTo = this.getValidTo();
        result = result * PRIME + ($validTo == null ? 43 : $validTo.hashCode());
        final Object $paidKey = this.getPaidKey();
        result = result * PRIME + ($paidKey == null ? 43 : $paidKey.hashCode());
        final Object $userMac = this.getUserMac();
        result = result * PRIME + ($userMac == null ? 43 : $userMac.hashCode());
        return result;
    }

    public String toString() {
        // All four fields are printed, with validTo shown as the raw Long number.
        return "ValidateNewResult(paidKey=" + this.getPaidKey() + ", valid=" + this.getValid() + ", userMac=" + this.getUserMac() + ", validTo=" + this.getValidTo() + ")";
    }

}
