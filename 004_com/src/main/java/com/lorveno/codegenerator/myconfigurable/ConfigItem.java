package com.lorveno.codegenerator.myconfigurable;

/** Holder of shared state that classes of this plugin set and test in their guards. */
public class ConfigItem {

    private static ConfigItem[] configItems;

    public static ConfigItem[] getConfigItems() {
        return configItems;
    }

    public static void setConfigItems(ConfigItem[] value) {
        configItems = value;
    }
}
