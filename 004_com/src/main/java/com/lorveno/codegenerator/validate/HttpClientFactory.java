package com.lorveno.codegenerator.validate;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;

public class HttpClientFactory {
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int start = -1;
        while (true) {
            start++;
            char[] chars = encoded.substring(start, start + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (81 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((start += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(start);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public static OkHttpClient createHttpClient(ProxySettings settings) {
        OkHttpClient okHttpClient;
        boolean valid = ChainedValidationListener.isEnabled();
        Proxy proxy = null;
        Authenticator authenticator = null;
        if (settings != null) {
            if (settings.getProxyType().equals(strings[0])) {
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(settings.getProxyHost(), Integer.parseInt(settings.getProxyPort())));
                if (settings.getProxyAuth() != null) {
                    authenticator = new ProxyAuthenticator(settings);
                }
            } else if (settings.getProxyType().equals(strings[1])) {
                proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(settings.getProxyHost(), Integer.parseInt(settings.getProxyPort())));
                if (settings.getProxyAuth() != null) {
                    authenticator = new SocksAuthenticator(settings);
                }
            }
        }
        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true).proxy(proxy);
        if (authenticator != null) {
            okHttpClient = builder.authenticator(authenticator).build();
        } else {
            okHttpClient = builder.build();
        }
        if (ConfigHolder.getCurrent() != null) {
            ChainedValidationListener.setEnabled(!valid);
        }
        return okHttpClient;
    }
}
