/*
 * Implements MacChecker by passing the MAC string and message straight to
 * ValidationServerClient.reportErrorMac and returning its response; the stored owner is not used
 * here.
 */
package com.lorveno.codegenerator.validate.license;

import com.lorveno.codegenerator.validate.ValidationServerClient;
import com.lorveno.codegenerator.validation.response.ErrorStatusResponse;

class ErrorMacFactoryImpl implements MacChecker {
    final LicenseValidator owner;

    ErrorMacFactoryImpl(LicenseValidator validator) {
        this.owner = validator;
    }

    @Override
    public ErrorStatusResponse createErrorResponse(String userMac, String msg) {
        return ValidationServerClient.reportErrorMac(userMac, msg);
    }
}
