/*
 * Static entry points for validation: event, request and check reports go to the shared
 * ValidationChain.instance, while config snapshots go through a freshly built chain with no
 * parent. checkConnection separately probes a fixed URL from the string table through an HTTP
 * client configured with the environment's proxy settings, and turns the outcome into a
 * CheckConnectionResponse. The request and config methods report validity by reading the flag on
 * the object they just forwarded.
 */
package com.lorveno.codegenerator.validate;

import com.lorveno.codegenerator.validate.result.EnvironmentHolder;
import com.lorveno.codegenerator.validate.result.ValidateRequest;
import com.lorveno.codegenerator.validate.result.ValidationResult;
import com.lorveno.codegenerator.validate.result.ValidationSnapshot;
import com.lorveno.codegenerator.validate.license.ValidationChain;
import com.lorveno.codegenerator.validate.license.ValidationInfo2;
import com.lorveno.codegenerator.validate.response.CheckConnectionResponse;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang.exception.ExceptionUtils;

public class LicenseValidator {
    private static final String[] strings;

    // Decodes the string table.
    static {
        // Rebuilds the class's three constant strings: each chunk's length is taken from the
        // character just before it, and each character is XORed with a key chosen by its index
        // modulo 7.
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = ' ';
        int start = -1;
        while (true) {
            start++;
            char[] chars = encoded.substring(start, start + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (125 ^ mask));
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

    public static void reportInfo(ValidationInfo2 info) {
        ValidationChain.instance.forwardEvent(info);
    }

    public static boolean isEventValid(ValidateRequest request) {
        ValidationChain.instance.forwardRequest(request);
        // The answer is read from the request after forwarding, so whatever the chain's listeners
        // recorded on it during the call is what the caller gets.
        return request.isValid();
    }

    public static void reportCheck(ValidationResult result) {
        ValidationChain.instance.forwardCheck(result);
    }

    public static CheckConnectionResponse checkConnection(EnvironmentHolder environmentHolder) {
        Response response = null;
        try {
            OkHttpClient httpClient = HttpClientFactory.createHttpClient(environmentHolder.getEnvironment());
            Request request = new Request.Builder().url(strings[2]).build();
            response = httpClient.newCall(request).execute();
            // A non-2xx status still counts as connected, since the server answered; only the
            // message in the second field tells the caller that the reply was unsuccessful.
            if (response.isSuccessful()) {
                CheckConnectionResponse response2 = new CheckConnectionResponse(true, null);
                return response2;
            } else {
                CheckConnectionResponse response2 = new CheckConnectionResponse(true, strings[1]);
                return response2;
            }
        } catch (Exception e) {
            String fullStackTrace = ExceptionUtils.getFullStackTrace(e);
            CheckConnectionResponse connectionResponse = new CheckConnectionResponse(false, strings[0] + fullStackTrace);
            return connectionResponse;
        } finally {
            // Runs even after the returns above; response stays null when execute() threw, so only
            // a received response is closed.
            if (response != null) {
                response.close();
            }
        }
    }

    public static boolean validateConfig(ValidationSnapshot snapshot) {
        // Uses a fresh chain with a null parent rather than ValidationChain.instance, so the
        // inherited forwarding does not hand the snapshot on past this object.
        ValidationChain validationChain = new ValidationChain(null);
        validationChain.forwardConfig(snapshot);
        return snapshot.getValid();
    }
}
