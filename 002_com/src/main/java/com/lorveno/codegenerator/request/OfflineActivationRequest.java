/*
 * A Gson-mapped holder for an offline activation code, a nullable validity flag, a machine string,
 * a plugin name and a reason, each bound to the JSON key in its @SerializedName. equals and
 * hashCode both cover all five fields, including reason, so two requests that differ only in
 * reason are unequal. toString prints the first four fields only.
 */
package com.lorveno.codegenerator.request;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import lombok.Data;
import org.jetbrains.annotations.NotNull;

@Data
public class OfflineActivationRequest {

    @SerializedName("offlineActivationCode")
    private String offlineActivationCode;

    public String getOfflineActivationCode() {
        return offlineActivationCode;
    }

    /**
     * This is a boxed Boolean, so a missing "valid" key leaves it null, and equals treats null as
     * matching only another null.
     */
    @SerializedName("valid")
    private Boolean valid;

    public Boolean getValid() {
        return valid;
    }

    public String getUserMac() {
        return userMac;
    }

    public String getUserPluginName() {
        return userPluginName;
    }

    @SerializedName("userMac")
    private String userMac;

    @SerializedName("userPluginName")
    @NotNull
    private String userPluginName;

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

    protected boolean canEqual(final Object other) {
        return other instanceof OfflineActivationRequest;
    }

    /**
     * There is no identity shortcut, so equals(this) still walks every field and returns true
     * because each value is compared with itself.
     */
    public boolean equals(final Object o) {
        // A null argument returns false before getClass is called on it. The exact class match
        // that follows keeps subclass instances unequal.
        if (o == null) return false;
        if (o.getClass() != this.getClass()) return false;
        final OfflineActivationRequest other = (OfflineActivationRequest) o;
        final Object this$offlineActivationCode = this.getOfflineActivationCode();
        final Object other$offlineActivationCode = other.getOfflineActivationCode();
        // Every field pair uses the same null-safe test: both null counts as equal, exactly one
        // null counts as unequal, and otherwise the value's own equals decides. For example, a
        // null code against a null code moves on to the next field, while a null code against "A"
        // returns false.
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
        final Object this$reason = this.getReason();
        final Object other$reason = other.getReason();
        if (this$reason == null ? other$reason != null : !this$reason.equals(other$reason)) return false;
        return true;
    }

    public int hashCode() {
        // Objects.hash runs over the same five fields as equals, and a null field adds 0 in the
        // underlying Arrays.hashCode. With all five null, the result starts at 1 and is multiplied
        // by 31 five times, giving 28629151.
        return Objects.hash(offlineActivationCode, valid, userMac, userPluginName, reason);
    }

    @Override
    public String toString() {
        return "OfflineActivatioinRequest(offlineActivationCode=" + this.getOfflineActivationCode() + ", valid=" + this.getValid() + ", userMac=" + this.getUserMac() + ", userPluginName=" + this.getUserPluginName() + ")";
    }

    /**
     * reason has its own JSON key and takes part in equals and hashCode.
     */
    @SerializedName("reason")
    private String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

}
