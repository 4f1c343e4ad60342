/*
 * Gson payload carrying a paid key and the user's plugin name for a license check.
 */
package com.lorveno.codegenerator.validation2.request;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class LicenseCheckPayload {
    @SerializedName("paidKey")
    private String paidKey;
    @SerializedName("userPluginName")
    private String userPluginName;

    @Override
    public String toString() {
        // Overrides the Lombok toString and prints both fields, with the paid key shown as is.
        return "UnLockRequest(paidKey=" + getPaidKey() + ", userPluginName=" + getUserPluginName() + ")";
    }
}
