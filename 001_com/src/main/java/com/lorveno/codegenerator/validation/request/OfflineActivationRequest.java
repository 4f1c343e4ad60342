/*
 * Gson-mapped body for an offline activation, carrying an activation code, a nullable valid flag,
 * userMac and the plugin name. equals, canEqual and hashCode share one pattern: each of the four
 * fields is compared or hashed null-safely in declaration order. Two instances therefore match
 * only when every field matches, with nulls matching nulls.
 */
package com.lorveno.codegenerator.validation.request;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public class OfflineActivationRequest {

    @SerializedName("offlineActivationCode")
    private String offlineActivationCode;
    /**
     * Boxed Boolean, so an absent "valid" key stays null, distinct from false. equals and hashCode
     * treat null as a value of its own.
     */
    @SerializedName("valid")
    private Boolean valid;
    @SerializedName("userMac")
    private String userMac;
    @SerializedName("userPluginName")
    @NotNull
    private String userPluginName;

    public String getOfflineActivationCode() {
        return this.offlineActivationCode;
    }

    public Boolean getValid() {
        return this.valid;
    }

    public String getUserMac() {
        return this.userMac;
    }

    public String getUserPluginName() {
        return this.userPluginName;
    }

    public void setOfflineActivationCode(String offlineActivationCode) {
        this.offlineActivationCode = offlineActivationCode;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public void setUserMac(String userMac) {
        this.userMac = userMac;
    }

    public void setUserPluginName(String userPluginName) {
        this.userPluginName = userPluginName;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        // instanceof admits subclasses. The canEqual call below keeps equality symmetric, because
        // a subclass that overrides canEqual can refuse to equal a plain instance.
        if (!(o instanceof OfflineActivationRequest)) return false;
        final OfflineActivationRequest other = (OfflineActivationRequest) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$offlineActivationCode = this.getOfflineActivationCode();
        final Object other$offlineActivationCode = other.getOfflineActivationCode();
        // Null-safe test: two nulls count as a match and one null does not; otherwise
        // String.equals decides. The same shape repeats for each field below.
        if (this$offlineActivationCode == null ? other$offlineActivationCode != null : !this$offlineActivationCode.equals(other$offlineActivationCode))
            return false;
        final Object this$valid = this.getValid();
        final Object other$valid = other.getValid();
        if (this$valid == null ? other$valid != null : !this$valid.equals(other$valid)) return false;
        final Object this$userMac = this.getUserMac();
        final Object other$userMac = other.getUserMac();
        if (this$userMac == null ? other$userMac != null : !this$userMac.equals(other$userMac)) return false;
        final Object this$userPluginName = this.getUserPluginName();
        final Object other$userPluginName = other.getUserPluginName();
        if (this$userPluginName == null ? other$userPluginName != null : !this$userPluginName.equals(other$userPluginName))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof OfflineActivationRequest;
    }

    public int hashCode() {
        // Each step multiplies the running value by 59 and adds the field's hash, or 43 for null.
        // With all four fields null: 1*59+43=102, then 102*59+43=6061, then 6061*59+43=357642,
        // then 357642*59+43=21100921.
        final int PRIME = 59;
        int result = 1;
        final Object $offlineActivationCode = this.getOfflineActivationCode();
        result = result * PRIME + ($offlineActivationCode == null ? 43 : $offlineActivationCode.hashCode());
        final Object $valid = this.getValid();
        result = result * PRIME + ($valid == null ? 43 : $valid.hashCode());
        final Object $userMac = this.getUserMac();
        result = result * PRIME + ($userMac == null ? 43 : $userMac.hashCode());
        final Object $userPluginName = this.getUserPluginName();
        result = result * PRIME + ($userPluginName == null ? 43 : $userPluginName.hashCode());
        return result;
    }

    public String toString() {
        return "OfflineActivatioinRequest(offlineActivationCode=" + this.getOfflineActivationCode() + ", valid=" + this.getValid() + ", userMac=" + this.getUserMac() + ", userPluginName=" + this.getUserPluginName() + ")";
    }
}
