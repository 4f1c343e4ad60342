/*
 * Holds a class's PSI field list with a validity flag and an error message; a plain mutable holder
 * that checks nothing.
 */
package com.lorveno.codegenerator.metadata;

import com.intellij.psi.PsiField;

import java.util.List;

public class ClassInfo {

    private String errorMessage;

    private List<PsiField> fields;


    /**
     * Boxed Boolean, so getValid returns null until setValid is called.
     */
    private Boolean valid;


    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public List<PsiField> getFields() {
        return fields;
    }

    public void setFields(List<PsiField> fields) {
        this.fields = fields;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }
}
