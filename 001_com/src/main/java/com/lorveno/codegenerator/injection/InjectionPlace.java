/*
 * Describes one range of a host's text by start and end offsets, with its text and two flags;
 * XmlTextInjector registers an injection only for places whose excluded flag is false.
 */
package com.lorveno.codegenerator.injection;

public class InjectionPlace {
    public int start;
    public int end;

    private String text;
    // excluded places are not injected
    private boolean excluded;
    /**
     * Starts true, so a new place counts as enabled until set otherwise.
     */
    private boolean enabled = true;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public boolean getExcluded() {
        return excluded;
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
