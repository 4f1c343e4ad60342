/*
 * Carries one Java field's name, type text and comment along with a PsiField reference; the
 * strings and the PSI element are set independently, so nothing here keeps them in agreement.
 */
package com.lorveno.codegenerator.config.model;

import com.intellij.psi.PsiField;

public class FieldInfo {

    private String fieldName;

    private String fieldType;

    private PsiField psiField;

    private String comment;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public PsiField getPsiField() {
        return psiField;
    }

    public void setPsiField(PsiField psiField) {
        this.psiField = psiField;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }
}
