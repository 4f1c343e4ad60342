/*
 * Holds one dialog row's prefix and value: the dialog shows both in the row label and keys
 * collected results by the value. A shared static options array is created at class load when none
 * is set.
 */
package com.lorveno.codegenerator.prefix;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;

public class PrefixEntry {
    private String prefix;
    private String value;

    public String getPrefix() {
        return prefix;
    }

    public String getValue() {
        return value;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private static ConfigHolder[] options;

    static {
        if (getOptions() == null) {
            setOptions(new ConfigHolder[4]);
        }
    }

    public static void setOptions(ConfigHolder[] options) {
        PrefixEntry.options = options;
    }

    public static ConfigHolder[] getOptions() {
        return options;
    }
}
