/*
 * Result for one dialog row: flag true means the checkbox was chosen, false means value holds the
 * typed text.
 */
package com.lorveno.codegenerator.prefix;

public class FieldValue {

    private Boolean flag;
    private String value;

    public Boolean getFlag() {
        return flag;
    }

    public String getValue() {
        return value;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
