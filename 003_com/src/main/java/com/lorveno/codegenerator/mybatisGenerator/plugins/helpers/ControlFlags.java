package com.lorveno.codegenerator.mybatisGenerator.plugins.helpers;

/** Shared flags that the generator helpers test in their guards: null until set. */
public class ControlFlags {

    private static int[] flags;

    public static int[] get() {
        return flags;
    }

    public static void set(int[] newFlags) {
        flags = newFlags;
    }
}
