/*
 * Holds a filter string together with a text field; both are plain properties, and no link is kept
 * between them.
 */
package com.lorveno.codegenerator.config;

import javax.swing.JTextField;

public class FilterInput {

    private String filterText;

    private JTextField filterField;

    public String getFilterText() {
        return filterText;
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    public JTextField getFilterField() {
        return filterField;
    }

    public void setFilterField(JTextField filterField) {
        this.filterField = filterField;
    }
}
