package com.lorveno.codegenerator.mybatisGenerator.plugins.helpers;

/** Shared flags that the generator helpers test in their guards; set (not null), their real path runs. */
public class ControlFlags {

    /**
     * Starts as an empty array, not null; after set(null), get gives null.
     */
    private static int[] flags = new int[0];

    public static int[] get() {
        return flags;
    }

    public static void set(int[] newFlags) {
        flags = newFlags;
    }
}
