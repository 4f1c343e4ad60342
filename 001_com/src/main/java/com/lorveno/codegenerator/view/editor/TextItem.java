/*
 * Holds one string and returns it from toString.
 */
package com.lorveno.codegenerator.view.editor;

public class TextItem {
    private String text;

    public TextItem(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
