/*
 * Holds one string key and one string value, each null until its setter runs; no validation or
 * equality is defined.
 */
package com.lorveno.codegenerator.model;

public class ValuePairConfig {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
