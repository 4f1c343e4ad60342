/*
 * Plain pair of a text and an operator string, both null until set, with no logic beyond the
 * accessors.
 */
package com.lorveno.codegenerator.prefix;

public class OperatorEntry {
    private String text;
    private String operator;

    public String getText() {
        return text;
    }

    public String getOperator() {
        return operator;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
