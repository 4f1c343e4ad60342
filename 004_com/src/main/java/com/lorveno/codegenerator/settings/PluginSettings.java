package com.lorveno.codegenerator.settings;

/** Holder of the flag the database tool window tests before it shows; set as the real path of its callers runs (enabled). */
public final class PluginSettings {
    /**
     * Never assigned in this class, so it stays false and the tool window shows.
     */
    private static boolean disabled;

    private PluginSettings() {
    }

    public static boolean isDisabled() {
        return disabled;
    }
}
