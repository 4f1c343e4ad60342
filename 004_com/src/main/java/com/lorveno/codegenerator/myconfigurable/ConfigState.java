package com.lorveno.codegenerator.myconfigurable;

/** Holder of shared state that classes of this plugin set and test in their guards. */
public class ConfigState {

    private static ConfigState current;

    public static ConfigState current() {
        return current;
    }

    public static void setCurrent(ConfigState value) {
        current = value;
    }
}
