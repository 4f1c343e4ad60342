package com.lorveno.codegenerator.validation2;

import com.lorveno.codegenerator.constants.PluginConstants;
import com.lorveno.codegenerator.validation.error.ErrorMacRequest;
import com.lorveno.codegenerator.validation.error.ErrorReport;
import com.lorveno.codegenerator.validation.response.ErrorStatusResponse;
import com.google.gson.Gson;
import com.intellij.openapi.application.ApplicationManager;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LicenseService {
    /**
     * The media type and Gson instance are shared static state, used to encode every request body
     * in this class.
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    private static String rawLogUrl = PluginConstants.SERVER_URL+"mybatislog/rawLog";

    public static final Gson gson = new Gson();

    /**
     * The caller's report is changed in place: null message and log become empty strings, and each
     * is cut to 500 characters, so a 1200-character log is sent as its first 500. If setup fails,
     * the error is rethrown only in unit test mode and ignored otherwise.
     */
    public static void sendRawLog(final ErrorReport report){
        try {
            if (report.getMessage() == null)
            {
                report.setMessage("");
            }
            if (report.getLog() == null)
            {
                report.setLog("");
            }
            OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
            if (report.getMessage() != null && report.getMessage().length() > 500)
            {
                report.setMessage(report.getMessage().substring(0, 500));
            }
            if (report.getLog() != null && report.getLog().length() > 500)
            {
                report.setLog(report.getLog().substring(0, 500));
            }
            // send in the background so the caller is not blocked
            new Thread(new Runnable() {
                public void run() {
                    Response response = null;
                    try {
                        String json = gson.toJson(report);
                        RequestBody body = RequestBody.create(jsonMediaType, json);
                        Request request = new Request.Builder().url(rawLogUrl).post(body).build();
                        response = client.newCall(request).execute();
                    }catch(Exception ex){
                        // Send failures are printed and dropped, so the caller never learns
                        // whether the log arrived.
                        System.out.println("nimaya");
                    }finally {
                        if (response != null)
                            response.close();
                    }
                }
            }).start();

        }catch (Exception e){
            if(ApplicationManager.getApplication().isUnitTestMode()) {
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * Uses 3-second connect and read timeouts, so a slow server makes this call fail fast.
     */
    public static ErrorStatusResponse reportErrorMac(String userMac,String userPluginName){
        try{
            ErrorMacRequest errorMacRequest = new ErrorMacRequest();
            errorMacRequest.setUserMac(userMac);
            errorMacRequest.setUserPluginName(userPluginName);
            String json = gson.toJson(errorMacRequest);
            RequestBody body = RequestBody.create(jsonMediaType, json);
            OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(3, TimeUnit.SECONDS).readTimeout(3, TimeUnit.SECONDS).build();
            Request request = new Request.Builder().url(PluginConstants.SERVER_URL+"mybatislog/addErrorMac").post(body).build();
            Response response = null;
            response = client.newCall(request).execute();
            // The body is read as a string and decoded into ErrorStatusResponse, and any exception
            // along the way falls through to the fallback.
            String result = response.body().string();
            ErrorStatusResponse fromJson = new Gson().fromJson(result, ErrorStatusResponse.class);
            return fromJson;
        }catch(Exception e){
            e.printStackTrace();
            // The fallback reports one error and does not ask to stop the user, so a network
            // failure never blocks anyone.
            ErrorStatusResponse errorResult = new ErrorStatusResponse();
            errorResult.setTotalErrorCount(1);
            errorResult.setShouldStopUser(false);
            return errorResult;
        }
    }
}
