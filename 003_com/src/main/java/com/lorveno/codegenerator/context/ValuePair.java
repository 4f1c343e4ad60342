/*
 * Pairs a Boolean flag with a text label as a mutable bean; the flag is boxed, so it can be null
 * as well as true or false.
 */
package com.lorveno.codegenerator.context;

public class ValuePair {

    private Boolean flag;

    private String label;
    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
