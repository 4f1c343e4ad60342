package com.lorveno.codegenerator.validation.request;

import com.lorveno.codegenerator.validation.ErrorHandler;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body that carries a single ErrorHandler under the JSON key "proxy". Renaming the Java field
 * is fine, but the key must stay as it is.
 */
public class ProxyRequest {

    @SerializedName("proxy")
    private ErrorHandler proxy;


    public ErrorHandler getProxy() {
        return proxy;
    }

    public void setProxy(ErrorHandler proxy) {
        this.proxy = proxy;
    }
}
