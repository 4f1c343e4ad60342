/*
 * Unchecked exception for Param errors. Each constructor passes straight to RuntimeException, so
 * callers need no throws clause.
 */
package com.lorveno.codegenerator.lexer;

public class ParamException extends RuntimeException {

    private static final long serialVersionUID = -3885164021020443281L;

    public ParamException() {
        super();
    }

    public ParamException(String message) {
        super(message);
    }

    public ParamException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParamException(Throwable cause) {
        super(cause);
    }
}
