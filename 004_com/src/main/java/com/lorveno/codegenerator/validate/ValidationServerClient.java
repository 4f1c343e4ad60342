/*
 * Talks to the validation server: the static block fills a string table and from it sets the JSON
 * media type, the server base URL and the log URL. reportErrorMac posts a MAC mismatch report as
 * JSON and parses the server's reply, falling back to a fixed default if anything fails, while
 * sendRawLog trims a log request and hands it to LogSender on a new thread. The shared Gson
 * instance serializes requests.
 */
package com.lorveno.codegenerator.validate;

import com.lorveno.codegenerator.validation.response.ErrorStatusResponse;
import com.lorveno.codegenerator.validate.sendToSeverRequest.ErrorMacRequest;
import com.lorveno.codegenerator.validate.sendToSeverRequest.RawLogRequest;
import com.google.gson.Gson;
import com.intellij.openapi.application.ApplicationManager;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ValidationServerClient {
    public final static MediaType JSON_TYPE;
    private static String logUrl;
    private static String serverUrl;
    public static final Gson GSON;
    private static final String[] strings;

    // Decodes the string table in two parts, then sets up the fields that use it.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001f';
        int start = -1;
        // The four entries come from two encoded parts decoded one after the other into the same
        // array; key and chunk length change between them, and lastPart ends the loop after the
        // second.
        int key = 86;
        boolean lastPart = false;
        while (true) {
            start++;
            char[] chars = encoded.substring(start, start + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((start += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(start);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0012';
            start = -1;
            key = 74;
            lastPart = true;
        }
        strings = decoded;
        // These assignments read the decoded table, so they must stay after the loop.
        JSON_TYPE = MediaType.parse(strings[0]);
        logUrl = strings[3];
        serverUrl = strings[2];
        GSON = new Gson();
    }

    public static ErrorStatusResponse reportErrorMac(String storedMac, String userErrorMac) {
        try {
            ErrorMacRequest request = new ErrorMacRequest();
            request.setStoredMac(storedMac);
            request.setUserErrorMac(userErrorMac);
            String temp = GSON.toJson(request);
            RequestBody requestBody = RequestBody.create(ValidationServerClient.JSON_TYPE, temp);
            // Short three-second connect and read timeouts keep this synchronous call from
            // blocking the caller for long.
            OkHttpClient httpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(3, TimeUnit.SECONDS)
                    .readTimeout(3, TimeUnit.SECONDS).build();
            Request postRequest = new okhttp3.Request.Builder()
                    .url(serverUrl + strings[1])
                    .post(requestBody).build();
            Response response = httpClient.newCall(postRequest).execute();
            String responseStr = response.body().string();
            ErrorStatusResponse errorMacResponse =
                    new Gson().fromJson(responseStr, ErrorStatusResponse.class);
            return errorMacResponse;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorStatusResponse defaultResponse = new ErrorStatusResponse();
            defaultResponse.setTotalErrorCount(1);
            defaultResponse.setShouldStopUser(false);
            return defaultResponse;
        }
    }

    public static void sendRawLog(RawLogRequest request) {
        try {
            // Nulls are replaced by empty strings first, so the message fields handed to LogSender
            // are never null.
            if (request.getUserMsg() == null) {
                request.setUserMsg("");
            }
            if (request.getErrorMsg() == null) {
                request.setErrorMsg("");
            }
            OkHttpClient httpClient = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
            // Each message is cut to its first 500 characters; a 750-character message keeps
            // characters 0 to 499.
            if (request.getUserMsg() != null && request.getUserMsg().length() > 500) {
                String substring = request.getUserMsg().substring(0, 500);
                request.setUserMsg(substring);
            }
            if (request.getErrorMsg() != null && request.getErrorMsg().length() > 500) {
                String substring = request.getErrorMsg().substring(0, 500);
                request.setErrorMsg(substring);
            }
            LogSender logSender = new LogSender(request, httpClient);
            // The send runs on its own thread, so this method returns without waiting for the
            // upload or its outcome.
            new Thread(logSender).start();
        } catch (Exception e) {
            // Outside unit test mode errors are dropped silently; in tests they are rethrown
            // wrapped in a RuntimeException so they surface.
            if (ApplicationManager.getApplication().isUnitTestMode()) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Package-private access to the log URL set in the static block.
     */
    static String getLogUrl() {
        return logUrl;
    }

}
