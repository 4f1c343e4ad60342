package com.lorveno.codegenerator.myconfigurable;

/** Holder of shared state that classes of this plugin set and test in their guards. */
public class ConfigurableItem {

    /**
     * Kept as given, so it is null until first set; callers test for that.
     */
    private static ConfigurableItem[] configurables;

    public static ConfigurableItem[] getConfigurables() {
        return configurables;
    }

    public static void setConfigurables(ConfigurableItem[] value) {
        configurables = value;
    }
}
