/*
 * Wraps a string that toString returns unchanged, null included, for display.
 */
package com.lorveno.codegenerator.completion4;

public class TitleValue {
    public TitleValue(String text) {
        this.text = text;
    }

    private String text;

    @Override
    public String toString() {
        return text;
    }
}
