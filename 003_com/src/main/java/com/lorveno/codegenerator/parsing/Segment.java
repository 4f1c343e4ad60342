/*
 * Marks a span by start and end, with a label, a selected flag that is false by default and an
 * enabled flag that is true by default. start and end are public fields as well as having
 * accessors, so code can change them without the setters.
 */
package com.lorveno.codegenerator.parsing;

public class Segment {
    public int start;
    public int end;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean selected;
    private boolean enabled = true;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private String label;


}
