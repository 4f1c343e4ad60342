/*
 * Holds shared static values; the throwing private constructor prevents any instance.
 */
package com.lorveno.codegenerator.util;

public final class Constants {

    public static final String DOT = String.valueOf('.');
    public static final double DEFAULT_HEIGHT = 400.0;

    private Constants() {
        throw new UnsupportedOperationException();
    }

}
