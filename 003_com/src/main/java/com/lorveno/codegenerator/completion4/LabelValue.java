/*
 * Holds a string and returns it from toString, so printing the object shows the text.
 */
package com.lorveno.codegenerator.completion4;

public class LabelValue {
    public LabelValue(String text) {
        this.text = text;
    }

    private String text;

    @Override
    public String toString(){
        return text;
    }
}
