package com.lorveno.codegenerator.columns.exception;

/**
 * Thrown by the column tables when a cell holds a value of a type the column does not take.
 */
public class InvalidValueException extends RuntimeException {

    /**
     * Carries no message; the type alone marks the bad cell value.
     */
    public InvalidValueException() {
    }
}
