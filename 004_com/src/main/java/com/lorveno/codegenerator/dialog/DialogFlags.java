package com.lorveno.codegenerator.dialog;

/** Holds the flags that the file-chooser dialog tests while it fills its list; none are set, so every file is listed. */
public final class DialogFlags {
    /**
     * Never assigned in this class, so getFlags returns null.
     */
    private static String[] flags;

    private DialogFlags() {
    }

    public static String[] getFlags() {
        return flags;
    }
}
