/*
 * Wraps one ConfigProfile under the JSON key "proxy", so Gson reads and writes it as {"proxy":
 * {...}}, and the nested fields follow ConfigProfile's own mapping.
 */
package com.lorveno.codegenerator.request;

import com.lorveno.codegenerator.license.ConfigProfile;
import com.google.gson.annotations.SerializedName;

public class ProxyRequest {

    @SerializedName("proxy")
    private ConfigProfile proxy;

    public ConfigProfile getProxy() {
        return proxy;
    }

    public void setProxy(ConfigProfile proxy) {
        this.proxy = proxy;
    }
}
