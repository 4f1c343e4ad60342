package com.lorveno.codegenerator.validation.request;

import com.lorveno.codegenerator.validation2.UserProxy;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body that carries a single UserProxy under the JSON key "proxy". Renaming the Java field
 * is fine, but the key must stay as it is.
 */
public class ProxyRequest {

    @SerializedName("proxy")
    private UserProxy proxy;


    public UserProxy getProxy() {
        return proxy;
    }

    public void setProxy(UserProxy proxy) {
        this.proxy = proxy;
    }
}
