// Stand-in for the IDE's com.intellij.openapi.options.ConfigurationException (not in the kotlin-compiler jar).
package com.intellij.openapi.options;

public class ConfigurationException extends Exception {
    private final String title;

    public ConfigurationException(String message) {
        this(message, null);
    }

    public ConfigurationException(String message, String title) {
        super(message);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
