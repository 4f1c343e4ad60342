package com.lorveno.codegenerator.validate;

import okhttp3.Credentials;

/**
 * The IDE's proxy, as the licence requests use it: host, port, type, and the login and password
 * that {@link #getProxyAuth()} turns into the value of the proxy's authorization header.
 */
public class ProxySettings {
    /**
     * Every value is kept as the string that was read; the port is not parsed here.
     */
    private String proxyHost;
    private String proxyPort;
    private String proxyLogin;
    private String proxyPassword;
    private String proxyType;

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyLogin() {
        return proxyLogin;
    }

    public void setProxyLogin(String proxyLogin) {
        this.proxyLogin = proxyLogin;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public String getProxyType() {
        return proxyType;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    /** Basic credentials of the login and password, or null when the proxy needs no login. */
    public String getProxyAuth() {
        // A null or empty login gives null, not a header value.
        if (proxyLogin == null || proxyLogin.isEmpty()) {
            return null;
        }
        // A null password counts as empty. For example, login "a" with password "b" gives "Basic
        // YTpi", the Base64 of "a:b".
        return Credentials.basic(proxyLogin, proxyPassword == null ? "" : proxyPassword);
    }
}
