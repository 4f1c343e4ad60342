package com.lorveno.codegenerator.config;

/** Holds the flag array that the listeners of the column dialogs test in their loops; present, so the loops run through. */
public final class ControlFlags {
    /**
     * One element, zero; never null, so reading flags[0] does not fail.
     */
    private static int[] flags = new int[1];

    private ControlFlags() {
    }

    public static int[] get() {
        return flags;
    }
}
