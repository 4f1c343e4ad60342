/*
 * Checks a paid key against a remote server. validateKey builds a PaidRequest from the trimmed key
 * and the user and plugin details in ValidationInfo2. It posts the request as JSON through an
 * OkHttp client made from the proxy environment and returns the encraptString field of the JSON
 * reply. The raw reply is sent to ValidationServerClient.sendRawLog before parsing. The two
 * prefixes used for logging and for errors are decoded once by the static initializer.
 */
package com.lorveno.codegenerator.validate.license;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.lorveno.codegenerator.validate.HttpClientFactory;
import com.lorveno.codegenerator.validate.ValidationServerClient;
import com.lorveno.codegenerator.validation.response.ValidateNewResult;
import com.lorveno.codegenerator.validate.sendToSeverRequest.PaidRequest;
import com.lorveno.codegenerator.validate.sendToSeverRequest.RawLogRequest;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class PaidKeyValidator implements KeyProvider{
    /**
     * Set once in the constructor; validateKey passes it to LicenseValidator.getUrl to pick the
     * endpoint.
     */
    final LicenseValidator owner;

    PaidKeyValidator(LicenseValidator validator) {
        this.owner = validator;
    }

    @Override
    public String validateKey(ValidationInfo2 info2) {
        // A new client is created on every call from the environment carried in info2.
        OkHttpClient client = HttpClientFactory.createHttpClient(info2.getEnvironment());
        String key = info2.getKey();
        // trim removes leading and trailing whitespace, so "  ABC " is sent as "ABC"; a null key
        // throws NullPointerException here, before any request is made.
        key = key.trim();
        int[] cache = LicenseValidator.getCache();

        Gson gson = new Gson();
        PaidRequest paidRequest = new PaidRequest();
        paidRequest.setPaidKey(key);
        paidRequest.setUserMac(info2.getUserMac());
        paidRequest.setUserOs(info2.getUserOs());
        paidRequest.setUserPluginVersion(info2.getUserPluginVersion());
        paidRequest.setMybatisPluginVersion(info2.getMybatisPluginVersion());
        paidRequest.setUserPluginName(info2.getUserPluginName());
        // The OS version is always sent as an empty string, whatever userOsVersion holds in info2.
        paidRequest.setUserOsVersion("");
        String postBody = gson.toJson(paidRequest);
        RequestBody body = RequestBody.create(LicenseValidator.jsonMediaType, postBody);
        Request request = (new Request.Builder()).url(LicenseValidator.getUrl(this.owner)).post(body).build();
        Response response = null;

        String encraptString;
        try {
            // execute is synchronous, so the calling thread waits for the whole round trip or the
            // failure.
            response = client.newCall(request).execute();
            // The body is read once into a string and reused for both logging and parsing, because
            // an OkHttp response body can be consumed only once.
            String responseText = response.body().string();
            RawLogRequest rawLogRequest = new RawLogRequest();
            // The reply is logged before it is parsed, so replies that later fail to parse still
            // reach the raw log.
            rawLogRequest.setUserMsg(messages[0] + responseText);
            ValidationServerClient.sendRawLog(rawLogRequest);
            Gson gson1 = new Gson();
            // Invalid JSON makes Gson throw; an empty reply makes fromJson return null, so the
            // next line throws NullPointerException. Both cases land in the catch below.
            ValidateNewResult validateNewResult = (ValidateNewResult)gson1.fromJson(responseText, ValidateNewResult.class);
            encraptString = validateNewResult.getEncraptString();
        } catch (Exception e) {
            // Any failure in the call, the logging or the parsing is rethrown as one
            // RuntimeException whose message joins the second decoded prefix, the environment as
            // JSON and the stack trace text.
            throw new RuntimeException(messages[1] + gson.toJson(info2.getEnvironment()) + " " + LicenseValidator.getStackTraceText(e));
        } finally {
            try {
                // response is null only when execute itself threw; otherwise closing here frees
                // the connection whether parsing succeeded or not.
                if (response != null) {
                    response.close();
                }
            } catch (Exception e1) {
                throw e1;
            }
        }
        if (cache != null) {
            ConfigHolder.setHolders(new ConfigHolder[2]);
        }
        // Returned as received; it is null when the reply JSON has no encraptString field.
        return encraptString;
    }

    /**
     * Index 0 prefixes the logged reply text and index 1 prefixes exception messages.
     */
    private static final String[] messages;

    //decrypt method
    static {
        String[] decoded = new String[2];
        decrypt("", '\u001f', 23, decoded, 0);
        messages = decoded;
    }

    // Decodes the chunks of mash (first chunk length given by mask, each further chunk prefixed by its length char)
    // into target starting at index i; returns the next free index.
    private static int decrypt(String mash, char mask, int key, String[] target, int i) {
        int maskLength = mash.length();
        int flashCounter = -1;
        while (true) {
            flashCounter++;
            char[] chars = mash.substring(flashCounter, flashCounter + mask).toCharArray();
            for (int i3 = 0; i3 < chars.length; i3++) {
                int messagesKey;
                switch (i3 % 7) {
                    case 0:
                        messagesKey = 30;
                        break;
                    case 1:
                        messagesKey = 112;
                        break;
                    case 2:
                        messagesKey = 59;
                        break;
                    case 3:
                        messagesKey = 29;
                        break;
                    case 4:
                        messagesKey = 106;
                        break;
                    case 5:
                        messagesKey = 70;
                        break;
                    default:
                        messagesKey = 84;
                }
                // Each char is XORed with key combined with a value chosen by its position modulo
                // 7, so the pattern repeats every seven chars; applying the same XOR twice gives
                // back the input.
                chars[i3] = (char) (chars[i3] ^ (key ^ messagesKey));
            }
            // intern makes equal decoded strings share a single instance.
            target[i++] = new String(chars).intern();
            if ((flashCounter += mask) >= maskLength) {
                return i;
            }
            mask = mash.charAt(flashCounter);
        }
    }
}
