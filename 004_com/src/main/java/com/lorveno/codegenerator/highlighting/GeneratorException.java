package com.lorveno.codegenerator.highlighting;

public class GeneratorException extends RuntimeException {

    private static final long serialVersionUID = -3885164021020443281L;

    /**
     * Constructs a <code>GeneratorException</code> with no detail message.
     */
    public GeneratorException() {
        super();
    }

    /**
     * Constructs a <code>GeneratorException</code> with the specified detail message.
     *
     * @param   message   the detail message.
     */
    public GeneratorException(String message) {
        super(message);
    }

    /**
     * Constructs a <code>GeneratorException</code> with the specified detail message
     * and cause.
     *
     * @param  message  the detail message.
     * @param  cause    the cause
     */
    public GeneratorException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a <code>GeneratorException</code> with the cause.
     *
     * @param  cause  the cause
     */
    public GeneratorException(Throwable cause) {
        super(cause);
    }
}
