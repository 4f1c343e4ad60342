package com.lorveno.codegenerator.myconfigurable;

/** Holder of shared state that classes of this plugin set and test in their guards. */
public class ConfigurableMarker {

    private static ConfigurableMarker[] markers;

    public static ConfigurableMarker[] getMarkers() {
        return markers;
    }

    public static void setMarkers(ConfigurableMarker[] value) {
        markers = value;
    }
}
