/*
 * Holds one field's name and short type name as a mutable bean with plain getters and setters.
 * Both values stay null until they are set.
 */
package com.lorveno.codegenerator.freemarker.dto;

public class NewClassFieldInfo {
    private String fieldName;
    private String fieldShortType;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldShortType() {
        return fieldShortType;
    }

    public void setFieldShortType(String fieldShortType) {
        this.fieldShortType = fieldShortType;
    }
}
