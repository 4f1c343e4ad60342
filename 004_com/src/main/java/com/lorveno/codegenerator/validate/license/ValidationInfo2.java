/*
 * Mutable carrier for one license check. Callers fill in the key, the user's MAC, OS and plugin
 * details and the proxy environment. Validators such as PaidKeyValidator read these fields to
 * build their request, and valid and errorMsg hold the outcome. The class has only plain getters
 * and setters.
 */
package com.lorveno.codegenerator.validate.license;

import com.lorveno.codegenerator.validate.ProxySettings;

import org.jetbrains.annotations.NotNull;

public class ValidationInfo2 {

    /**
     * Boxed Boolean, so null stays possible alongside true and false.
     */
    private Boolean valid;
    /**
     * Stored exactly as set; PaidKeyValidator trims it only when building its request.
     */
    private String key;

    private String userMac;
    private String userOs;
    private String userPluginVersion;
    /**
     * PaidKeyValidator does not read this field and sends an empty OS version instead.
     */
    private String userOsVersion;
    @NotNull
    private String userPluginName;
    @Deprecated
    private String mybatisPluginVersion;

    /**
     * PaidKeyValidator uses it to build the HTTP client and also writes it as JSON into its error
     * messages.
     */
    private ProxySettings environment;

    private String errorMsg;

    public Boolean getValid() {
        return valid;
    }

    public String getKey() {
        return key;
    }

    public String getUserMac() {
        return userMac;
    }

    public String getUserOs() {
        return userOs;
    }

    public String getUserPluginVersion() {
        return userPluginVersion;
    }

    public String getUserOsVersion() {
        return userOsVersion;
    }

    public String getUserPluginName() {
        return userPluginName;
    }

    @Deprecated
    public String getMybatisPluginVersion() {
        return mybatisPluginVersion;
    }

    public ProxySettings getEnvironment() {
        return environment;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUserMac(String userMac) {
        this.userMac = userMac;
    }

    public void setUserOs(String userOs) {
        this.userOs = userOs;
    }

    public void setUserPluginVersion(String userPluginVersion) {
        this.userPluginVersion = userPluginVersion;
    }

    public void setUserOsVersion(String userOsVersion) {
        this.userOsVersion = userOsVersion;
    }

    public void setUserPluginName(String userPluginName) {
        this.userPluginName = userPluginName;
    }

    @Deprecated
    public void setMybatisPluginVersion(String mybatisPluginVersion) {
        this.mybatisPluginVersion = mybatisPluginVersion;
    }

    public void setEnvironment(ProxySettings environment) {
        this.environment = environment;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
