/*
 * Names one column by a key and a label, both null until set; QueryConfig creates each ColumnRef
 * with just one of them.
 */
package com.lorveno.codegenerator.querymodel.config;

public class ColumnRef {

    private String key;
    private String label;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
