/*
 * Holds a caption's name, summary and visibility flag as a plain mutable bean; a new instance
 * starts hidden, with null name and summary until the setters fill them in.
 */
package com.lorveno.codegenerator.parsing;

public class Caption {

    private boolean visible;
    private String name;
    private String summary;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

}
