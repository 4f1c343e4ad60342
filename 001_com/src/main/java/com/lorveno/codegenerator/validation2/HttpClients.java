package com.lorveno.codegenerator.validation2;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Route;

public class HttpClients {
    /**
     * With a null config, or a proxy method other than "http" or "socks", no proxy is set and
     * OkHttp uses its default proxy selection. A null method, or a port that is not a whole number
     * such as "80a", throws instead. Timeouts are 10 seconds for connect and read and 5 seconds
     * for write, and retries on connection failure are enabled.
     */
    public static OkHttpClient createProxyClient(final UserProxy proxyConfig){
        Proxy proxy = null;
        Authenticator authenticator = null;
        if (proxyConfig != null) {
            if (proxyConfig.getProxyMethod().equals("http")) {
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyConfig.getProxyHost(), Integer.parseInt(proxyConfig.getProxyPort())));
                if (proxyConfig.getProxyUserName() != null) {
                    authenticator = new Authenticator() {
                        @Override
                        public Request authenticate(Route route, okhttp3.Response response) throws IOException {
                            // Credentials are read from the config each time a challenge arrives,
                            // so a null password is passed through to Credentials.basic as is.
                            String credential = Credentials.basic(proxyConfig.getProxyUserName(), proxyConfig.getProxyPassword());
                            return response.request().newBuilder().header("Proxy-Authorization", credential).build();
                        }
                    };
                }
            } else if (proxyConfig.getProxyMethod().equals("socks")) {
                proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(proxyConfig.getProxyHost(), Integer.parseInt(proxyConfig.getProxyPort())));
                if (proxyConfig.getProxyUserName() != null) {
                    authenticator = new Authenticator() {
                        @Override
                        public Request authenticate(Route route, okhttp3.Response response) throws IOException {
                            String credential = Credentials.basic(proxyConfig.getProxyUserName(), proxyConfig.getProxyPassword());
                            return response.request().newBuilder().header("Proxy-Authorization", credential).build();
                        }
                    };
                }
            }
        }
        OkHttpClient client = null;
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).writeTimeout(5, TimeUnit.SECONDS).retryOnConnectionFailure(true).proxy(proxy);
        if (authenticator != null) {
            client = builder.authenticator(authenticator).build() ;
        }else{
            client= builder.build();
        }
        return client;
    }
}
