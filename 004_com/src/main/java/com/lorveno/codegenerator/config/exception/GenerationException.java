/*
 * Unchecked exception for generation failures, built with or without a message.
 */
package com.lorveno.codegenerator.config.exception;

import org.jetbrains.annotations.NonNls;

public class GenerationException extends RuntimeException {
    private static int[] intCache;

    static {
        // Leaves a three-slot int array in the static cache when none is set; the static accessors
        // read and replace it.
        if (getIntCache() == null) {
            setIntCache(new int[3]);
        }
    }

    public GenerationException() {
    }

    public GenerationException(@NonNls String message) {
        super(message);
    }

    public static int[] getIntCache() {
        return intCache;
    }

    public static void setIntCache(int[] cache) {
        intCache = cache;
    }
}
