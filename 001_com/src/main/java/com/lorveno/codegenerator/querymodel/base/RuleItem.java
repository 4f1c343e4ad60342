/*
 * Holds one rule as three strings: name, type and value, all null until set. QueryRules sets the
 * name when it adds the item and fills the type and value afterwards.
 */
package com.lorveno.codegenerator.querymodel.base;

public class RuleItem {


    private String name;
    private String type;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
