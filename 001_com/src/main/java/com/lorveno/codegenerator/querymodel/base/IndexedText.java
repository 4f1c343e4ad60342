/*
 * Holds a piece of text with an integer index; both start null and change only through plain
 * setters.
 */
package com.lorveno.codegenerator.querymodel.base;

public class IndexedText {
    protected Integer index;
    protected String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
