/*
 * Plain holder for generation options: a list of PSI fields, whether to wrap them in if tests, and
 * the target method name.
 */
package com.lorveno.codegenerator.codegen;

import com.intellij.psi.PsiField;

import java.util.List;

public class FieldConfig {

    private List<PsiField> fields;

    /**
     * Boxed, so null is possible and differs from false; callers that unbox it must handle null.
     */
    private Boolean withIfTest;

    private String methodName;


    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public List<PsiField> getFields() {
        return fields;
    }

    public void setFields(List<PsiField> fields) {
        this.fields = fields;
    }

    public Boolean getWithIfTest() {
        return withIfTest;
    }

    public void setWithIfTest(Boolean withIfTest) {
        this.withIfTest = withIfTest;
    }
}
