/*
 * Turns decrypted license JSON into a ValidateNewResultData object using Gson.
 */
package com.lorveno.codegenerator.validation2.util;

import com.lorveno.codegenerator.validation.response.ValidateNewResultData;
import com.google.gson.Gson;

public class LicenseParser {
    private static Gson gson = new Gson();

    public static ValidateNewResultData parse(String licenseDecrypted){
        // Creates a new Gson on each call. Null or empty input returns null, and malformed JSON
        // throws JsonSyntaxException.
        ValidateNewResultData result = new Gson().fromJson(licenseDecrypted,ValidateNewResultData.class);
        return result;
    }
}
