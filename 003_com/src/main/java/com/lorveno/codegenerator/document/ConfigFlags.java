package com.lorveno.codegenerator.document;

/** Holder of the flags the licence checker tests; set as the real path of its callers runs (enabled, not in develop mode). */
public final class ConfigFlags {
    private static boolean enabled = true;
    private static boolean developMode;

    private ConfigFlags() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDevelopMode() {
        return developMode;
    }
}
