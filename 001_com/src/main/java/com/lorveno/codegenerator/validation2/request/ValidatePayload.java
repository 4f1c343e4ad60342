/*
 * Gson payload sent to validate a paid key, holding the user's MAC, OS, OS version, plugin name
 * and plugin version; Lombok generates the accessors and equality.
 */
package com.lorveno.codegenerator.validation2.request;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class ValidatePayload {
    @SerializedName("paidKey")
    private String paidKey;
    @SerializedName("userMac")
    private String userMac;

    @SerializedName("userOs")
    private String userOs;

    @SerializedName("userPluginVersion")
    private String userPluginVersion;

    @SerializedName("userOsVersion")
    private String userOsVersion;

    @SerializedName("userPluginName")
    private String userPluginName;
    /**
     * Gson still writes this field when it is non-null, since the annotation does not change
     * serialization.
     */
    @Deprecated
    @SerializedName("mybatisPluginVersion")
    private String mybatisPluginVersion;

    @Override
    public String toString() {
        // Hand-written toString listing all seven fields through their getters.
        return "PaidRequest(paidKey=" + getPaidKey() + ", userMac=" + getUserMac() + ", userOs=" + getUserOs()
                + ", userPluginVersion=" + getUserPluginVersion() + ", userOsVersion=" + getUserOsVersion()
                + ", userPluginName=" + getUserPluginName() + ", mybatisPluginVersion=" + getMybatisPluginVersion() + ")";
    }
}
