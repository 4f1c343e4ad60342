package com.lorveno.codegenerator.logging;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;

/** Holder of shared state that the loggers set and test in their guards. */
public class LogConfigHolder {

    /**
     * Null until setHolders runs; the array is kept exactly as it was passed.
     */
    private static ConfigHolder[] holders;

    public static ConfigHolder[] getHolders() {
        return holders;
    }

    public static void setHolders(ConfigHolder[] value) {
        holders = value;
    }
}
