/*
 * Lombok @Data bean that carries a paidKey with the user's MAC, OS, OS version, plugin name and
 * plugin version.
 */
package com.lorveno.codegenerator.validate.sendToSeverRequest;

import lombok.Data;

@Data
public class PaidRequest {

    private String paidKey;

    private String userMac;

    private String userOs;

    private String userPluginVersion;
    private String userOsVersion;
    private String userPluginName;

    @Deprecated
    private String mybatisPluginVersion;
}
