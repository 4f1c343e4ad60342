// Stand-in for the IDE's com.intellij.util.net.HttpConfigurable (not in the kotlin-compiler jar):
// the IDE's proxy settings; here no proxy is set.
package com.intellij.util.net;

public class HttpConfigurable {
    private static final HttpConfigurable INSTANCE = new HttpConfigurable();

    public boolean USE_HTTP_PROXY;
    public boolean PROXY_TYPE_IS_SOCKS;
    public String PROXY_HOST;
    public int PROXY_PORT = 80;

    public static HttpConfigurable getInstance() {
        return INSTANCE;
    }

    public String getProxyLogin() {
        return null;
    }

    public String getPlainProxyPassword() {
        return null;
    }
}
