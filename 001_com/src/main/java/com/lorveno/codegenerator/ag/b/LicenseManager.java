package com.lorveno.codegenerator.ag.b;

import com.lorveno.codegenerator.constants.PluginConstants;
import com.lorveno.codegenerator.validation.request.CheckValidRequest;
import com.lorveno.codegenerator.validation.request.OfflineActivationRequest;
import com.lorveno.codegenerator.validation.request.UnBindRequest;
import com.lorveno.codegenerator.validation.response.SimpleResponse;
import com.lorveno.codegenerator.validation2.HttpClients;
import com.lorveno.codegenerator.validation2.LicenseHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asks the licence server (PluginConstants.SERVER_URL) about a key and fills the request with its
 * answer, then hands the request on along the chain. A request counts as valid only when the server
 * answers with success and "valid": true; no answer, an error or a refusal leaves it invalid.
 */
public class LicenseManager extends LicenseHandler {

    /**
     * The shared instance is built with no next handler.
     */
    public static final LicenseManager INSTANCE = new LicenseManager(null);

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final Gson GSON = new Gson();

    public LicenseManager(LicenseHandler next) {
        super(next);
    }

    /**
     * A plain LicenseRequest is not sent to the server; it only goes on along the chain.
     */
    public void checkLicense(LicenseRequest request) {
        handle(request);
    }

    public void checkLicense(CheckValidRequest request) {
        // The answer is read before handing on, so later handlers already see the valid flag.
        JsonObject answer = post("license/check", request, null);
        request.setValid(isValid(answer));
        handle(request);
    }

    public void activate(OfflineActivationRequest request) {
        JsonObject answer = post("license/activate", request, null);
        request.setValid(isValid(answer));
        handle(request);
    }

    public void unbind(UnBindRequest request) {
        // Only unbind passes the user's proxy; check and activate pass null.
        JsonObject answer = post("license/unbind", request, request.getProxy());
        // A null answer means no connection or no 2xx reply, so the message names the server
        // address.
        if (answer == null) {
            request.setSuccess(false);
            request.setErrorMsg("connection fail to " + PluginConstants.SERVER_ADDRESS);
            request.setErrorTitle("Unbind fail");
        } else {
            SimpleResponse response = GSON.fromJson(answer, SimpleResponse.class);
            // A missing success field counts as failure, since Boolean.TRUE.equals(null) is false.
            request.setSuccess(Boolean.TRUE.equals(response.getSuccess()));
            request.setErrorMsg(response.getErrorMsg());
            request.setErrorTitle("Unbind fail");
        }
        handle(request);
    }

    /** Where the key of the named plugin is kept once the server has accepted it. */
    public static String getLicensePath(String userPluginName) {
        // With user.home /home/u and name gen on Linux this gives
        // /home/u/.codegenerator/gen.license.
        return System.getProperty("user.home") + File.separator + ".codegenerator" + File.separator + userPluginName + ".license";
    }

    private static boolean isValid(JsonObject answer) {
        // Both success and valid must be present and true; a missing field counts as false.
        return answer != null && answer.has("success") && answer.get("success").getAsBoolean()
                && answer.has("valid") && answer.get("valid").getAsBoolean();
    }

    /** The server's JSON answer, or null when it can't be reached or does not answer 2xx. */
    private static JsonObject post(String path, Object body, com.lorveno.codegenerator.validation2.UserProxy proxy) {
        OkHttpClient client = HttpClients.createProxyClient(proxy);
        Request request = new Request.Builder().url(PluginConstants.SERVER_URL + path)
                .post(RequestBody.create(JSON, GSON.toJson(body))).build();
        // The try-with-resources block closes the response on every path, including the early null
        // return.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return GSON.fromJson(response.body().string(), JsonObject.class);
        } catch (Exception e) {
            return null;
        }
    }
}
