package com.lorveno.codegenerator.constants;

/**
 * Addresses the plugin talks to. The licence server is a setting (system property
 * {@code codegenerator.licenseServer}, "host:port"), by default on this machine.
 */
public final class PluginConstants {
    private PluginConstants() {
    }

    /**
     * This is read once when the class loads, so setting the property later has no effect.
     */
    public static final String SERVER_ADDRESS = System.getProperty("codegenerator.licenseServer", "127.0.0.1:18765");

    /**
     * The URL uses plain http; paths such as license/check are appended after the slash.
     */
    public static final String SERVER_URL = "http://" + SERVER_ADDRESS + "/";

    /** The plugin's help page. */
    public static String getHelpUrl() {
        return "https://plugin-docs.example/doc/";
    }
}
