package com.lorveno.codegenerator.common.crypto;

/** A licence key or status that could not be read. */
public class CodeGenException extends Exception {
    /**
     * The cause is kept, so the parse or decrypt failure underneath stays visible.
     */
    public CodeGenException(String message, Throwable cause) {
        super(message, cause);
    }
}
