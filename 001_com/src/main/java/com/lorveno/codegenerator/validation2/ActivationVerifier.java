/*
 * Exposes static entry points for licensing: license, validity and unbind requests go to the
 * shared LicenseManager instance, and offline activation goes to a fresh instance. Each of these
 * callers reads the outcome from a flag on the request object after the call. It also tests
 * whether a user-configured proxy can reach the plugin server, and removes the local license file.
 */
package com.lorveno.codegenerator.validation2;

import com.lorveno.codegenerator.constants.PluginConstants;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.lorveno.codegenerator.ag.b.LicenseManager;
import com.lorveno.codegenerator.ag.b.LicenseRequest;
import com.lorveno.codegenerator.validation.request.CheckValidRequest;
import com.lorveno.codegenerator.validation.request.OfflineActivationRequest;
import com.lorveno.codegenerator.validation.request.ProxyRequest;
import com.lorveno.codegenerator.validation.request.UnBindRequest;
import com.lorveno.codegenerator.validation.response.SimpleResponse;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang.exception.ExceptionUtils;

public class ActivationVerifier {


    public static void dispatchEvent(LicenseRequest request) {
        LicenseManager.INSTANCE.checkLicense(request);
    }

    /**
     * The result is whatever the request's valid flag holds once checkLicense returns, so the
     * request object carries the answer back.
     */
    public static boolean dispatchEvent(CheckValidRequest request) {
        LicenseManager.INSTANCE.checkLicense(request);
        return request.getValid();
    }

    public static void dispatchEvent(UnBindRequest request) {
        LicenseManager.INSTANCE.unbind(request);
    }


    public static SimpleResponse checkProxy(ProxyRequest proxyRequest){
        Response response = null;
        try {
            // A null proxy setting yields a client with no explicit proxy, so this also tests a
            // plain connection.
            OkHttpClient client = HttpClients.createProxyClient(proxyRequest.getProxy());
            Request request = new Request.Builder().url(PluginConstants.SERVER_URL).build();
            response = client.newCall(request).execute();
            if(response.isSuccessful()){
                return new SimpleResponse(true,null);
            }else{
                return new SimpleResponse(true,"response is not success");
            }
        } catch (Exception e) {
            // Any failure, including a bad port or an unknown proxy method, becomes a false
            // response whose message holds the full stack trace.
            return new SimpleResponse(false,"connection fail, the message is:"+ExceptionUtils.getFullStackTrace(e));
        } finally {
            // Closing the response in finally releases the connection on every return path.
            if (response != null) {
                response.close();
            }
        }
    }



    public static boolean validateEvent(OfflineActivationRequest validateLicense){
        // This uses its own LicenseManager built with null rather than the shared INSTANCE.
        LicenseManager licenseManager = new LicenseManager(null);
        licenseManager.activate(validateLicense);
        return validateLicense.getValid();
    }


    // deletes the stored license file; when there is none, marks the plugin as not valid
    public static boolean revokeLicense() {
        File myObj;
        try {
            // If the path lookup throws, the method returns false without changing the profile.
            myObj = new File(LicenseManager.getLicensePath("mybatisCodeHelperPro"));
        } catch (Exception e) {
            return false;
        }
        if (myObj.exists()) {
            try {
                // When a file exists, the result is delete's outcome and the profile flag is left
                // as it was.
                return myObj.delete();
            } catch (Exception e) {
                return false;
            }
        }
        SettingsProvider.getProfile().setValid(false);
        return false;
    }


}
