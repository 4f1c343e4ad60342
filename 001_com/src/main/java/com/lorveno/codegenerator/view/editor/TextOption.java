/*
 * Holds one string and returns it from toString.
 */
package com.lorveno.codegenerator.view.editor;

public class TextOption {
    private String text;

    public TextOption(String text) {
        this.text = text;
    }
    @Override
    public String toString(){
        return text;
    }
}
