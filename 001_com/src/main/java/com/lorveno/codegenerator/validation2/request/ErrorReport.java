/*
 * Gson-serialized error report holding an error message and a user message, with Lombok accessors.
 */
package com.lorveno.codegenerator.validation2.request;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class ErrorReport {
    @SerializedName("errorMsg")
    private String errorMsg;

    @SerializedName("userMsg")
    private String userMsg;

    @Override
    public String toString() {
        // Overrides the Lombok toString and prints both fields through their getters.
        return "RawLogRequest(errorMsg=" + getErrorMsg() + ", userMsg=" + getUserMsg() + ")";
    }
}
