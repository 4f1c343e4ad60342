package com.lorveno.codegenerator.validate.license;

import com.lorveno.codegenerator.validate.response.ErrorMacResponse;

public interface MacChecker {
    ErrorMacResponse createErrorResponse(String userMac, String macInfo);
}
