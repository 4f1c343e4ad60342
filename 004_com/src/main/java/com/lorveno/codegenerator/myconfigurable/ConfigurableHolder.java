package com.lorveno.codegenerator.myconfigurable;

/** Holder of shared state that classes of this plugin set and test in their guards. */
public class ConfigurableHolder {

    private static ConfigurableHolder current;

    public static ConfigurableHolder getCurrent() {
        return current;
    }

    public static void setCurrent(ConfigurableHolder value) {
        current = value;
    }
}
