/*
 * A Gson-mapped holder that carries request inputs (plugin name, user code, proxy ConfigProfile)
 * and outcome fields (success, errorMsg, errorTitle) on one object. It declares no getters,
 * setters or toString, so those come from Lombok's @Data, and the hand-written equals and hashCode
 * call those generated getters. equals and hashCode cover all six fields, so any change to an
 * outcome field changes equality.
 */
package com.lorveno.codegenerator.request;

import com.lorveno.codegenerator.license.ConfigProfile;
import com.google.gson.annotations.SerializedName;

import lombok.Data;
import org.jetbrains.annotations.NotNull;

@Data
public class UnBindRequest {
    @SerializedName("userPluginName")
    @NotNull
    private String userPluginName;

    @SerializedName("userCode")
    private String userCode;

    @SerializedName("proxy")
    private ConfigProfile proxy;

    @SerializedName("success")
    private Boolean success;

    @SerializedName("errorMsg")
    private String errorMsg;

    @SerializedName("errorTitle")
    private String errorTitle;

    public boolean equals(final Object o) {
        if (o == this) return true;
        // instanceof lets subclass instances through, and the canEqual step below decides whether
        // they may still match.
        if (!(o instanceof UnBindRequest)) return false;
        final UnBindRequest other = (UnBindRequest) o;
        // The question goes to the argument rather than to this object. A subclass that overrides
        // canEqual to reject plain UnBindRequest objects then makes equals false in both
        // directions, which keeps the relation symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$userPluginName = this.getUserPluginName();
        final Object other$userPluginName = other.getUserPluginName();
        if (this$userPluginName == null ? other$userPluginName != null : !this$userPluginName.equals(other$userPluginName))
            return false;
        final Object this$userCode = this.getUserCode();
        final Object other$userCode = other.getUserCode();
        if (this$userCode == null ? other$userCode != null : !this$userCode.equals(other$userCode)) return false;
        final Object this$proxy = this.getProxy();
        final Object other$proxy = other.getProxy();
        // The proxy comparison hands off to ConfigProfile.equals, so that class's idea of equality
        // applies to the whole request.
        if (this$proxy == null ? other$proxy != null : !this$proxy.equals(other$proxy)) return false;
        final Object this$success = this.getSuccess();
        final Object other$success = other.getSuccess();
        if (this$success == null ? other$success != null : !this$success.equals(other$success)) return false;
        final Object this$errorMsg = this.getErrorMsg();
        final Object other$errorMsg = other.getErrorMsg();
        if (this$errorMsg == null ? other$errorMsg != null : !this$errorMsg.equals(other$errorMsg)) return false;
        final Object this$errorTitle = this.getErrorTitle();
        final Object other$errorTitle = other.getErrorTitle();
        if (this$errorTitle == null ? other$errorTitle != null : !this$errorTitle.equals(other$errorTitle))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof UnBindRequest;
    }

    public int hashCode() {
        // For each field, the result is multiplied by 59 and then the field's hash is added, or 43
        // if the field is null. With all six fields null, the sequence runs 1, 102, 6061, 357642
        // and so on, and int overflow simply wraps, which is harmless for a hash.
        final int PRIME = 59;
        int result = 1;
        final Object $userPluginName = this.getUserPluginName();
        // Fields are hashed in the same order that equals checks them, and the field set matches
        // exactly, so equal objects always produce equal hashes.
        result = result * PRIME + ($userPluginName == null ? 43 : $userPluginName.hashCode());
        final Object $userCode = this.getUserCode();
        result = result * PRIME + ($userCode == null ? 43 : $userCode.hashCode());
        final Object $proxy = this.getProxy();
        result = result * PRIME + ($proxy == null ? 43 : $proxy.hashCode());
        final Object $success = this.getSuccess();
        result = result * PRIME + ($success == null ? 43 : $success.hashCode());
        final Object $errorMsg = this.getErrorMsg();
        result = result * PRIME + ($errorMsg == null ? 43 : $errorMsg.hashCode());
        final Object $errorTitle = this.getErrorTitle();
        result = result * PRIME + ($errorTitle == null ? 43 : $errorTitle.hashCode());
        return result;
    }
}
