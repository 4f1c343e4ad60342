/*
 * Gson request body pairing a stored MAC with the MAC reported by the user; Lombok generates the
 * accessors.
 */
package com.lorveno.codegenerator.validation2.request;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class ErrorMacRequest {
    @SerializedName("storedMac")
    private String storedMac;

    @SerializedName("userErrorMac")
    private String userErrorMac;
}
