package com.lorveno.codegenerator.myconfigurable;

/** Holder of shared state that classes of this plugin set and test in their guards. */
public class ConfigEntry {

    private static ConfigEntry[] entries;

    public static ConfigEntry[] getEntries() {
        return entries;
    }

    public static void reset(ConfigEntry[] value) {
        entries = value;
    }
}
