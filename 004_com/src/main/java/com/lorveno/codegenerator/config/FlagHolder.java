package com.lorveno.codegenerator.config;

/** Holds the flag array that the column renderers and dialogs test in their loops; present, so the loops run through. */
public final class FlagHolder {
    /**
     * Never reassigned in this class, so getFlags never returns null and its one element starts at
     * 0.
     */
    private static int[] flags = new int[1];

    private FlagHolder() {
    }

    public static int[] getFlags() {
        return flags;
    }
}
