/*
 * Unchecked exception for validation failures, built with or without a message.
 */
package com.lorveno.codegenerator.config.exception;

import org.jetbrains.annotations.NonNls;

public class ValidationException extends RuntimeException {

    public ValidationException() {
    }

    public ValidationException(@NonNls String message) {
        super(message);
    }
}
