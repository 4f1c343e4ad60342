package com.lorveno.codegenerator.myconfigurable;

/** Holder of shared state that classes of this plugin set and test in their guards. */
public class ConfigMarker {

    private static ConfigMarker[] configs;

    public static ConfigMarker[] getConfigs() {
        return configs;
    }

    public static void setConfigs(ConfigMarker[] value) {
        configs = value;
    }
}
