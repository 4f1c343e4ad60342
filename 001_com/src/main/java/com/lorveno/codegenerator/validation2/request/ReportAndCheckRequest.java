/*
 * Gson request body sending a paid key along with the user's MAC, OS, serial number, hardware UUID
 * and IDE version; Lombok generates the accessors.
 */
package com.lorveno.codegenerator.validation2.request;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class ReportAndCheckRequest {
    @SerializedName("paidKey")
    private String paidKey;
    @SerializedName("userMac")
    private String userMac;

    @SerializedName("userOs")
    private String userOs;

    @SerializedName("serialNumber")
    private String serialNumber;

    @SerializedName("hardWareUUID")
    private String hardWareUUID;

    @Deprecated
    @SerializedName("mybatisPluginVersion")
    private String mybatisPluginVersion;

    @SerializedName("ideaVersion")
    private String ideaVersion;
}
