package com.lorveno.codegenerator.validate;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/** Answers the proxy's challenge with the login of the {@link ProxySettings}, once. */
class SocksAuthenticator implements Authenticator {
    private final ProxySettings settings;

    SocksAuthenticator(ProxySettings settings) {
        this.settings = settings;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        if (response.request().header("Proxy-Authorization") != null) {
            return null;
        }
        return response.request().newBuilder().header("Proxy-Authorization", settings.getProxyAuth()).build();
    }
}
