/*
 * Unchecked exception for license failures, with message-only, no-argument and message-plus-cause
 * constructors.
 */
package com.lorveno.codegenerator.validation2.util;

public class LicenseException extends RuntimeException {
    public LicenseException(String message) {
        super(message);
    }

    public LicenseException() {
    }

    public LicenseException(String message, Exception e) {
        super(message,e);
    }
}
