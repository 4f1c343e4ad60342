/*
 * Builds an ErrorStatusResponse from a user MAC string and an accompanying message text.
 */
package com.lorveno.codegenerator.validate.license;

import com.lorveno.codegenerator.validation.response.ErrorStatusResponse;

public interface MacChecker {
    ErrorStatusResponse createErrorResponse(String userMac, String macInfo);
}
