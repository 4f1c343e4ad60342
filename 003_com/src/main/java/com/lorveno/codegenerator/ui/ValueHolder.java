/*
 * Holds one string set at construction; toString appends a constant suffix, giving "null" plus
 * suffix for null.
 */
package com.lorveno.codegenerator.ui;

public class ValueHolder {
    private String value;

    public ValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    private static final String suffix = "";

    @Override
    public String toString() {
        return value + suffix;
    }
}
