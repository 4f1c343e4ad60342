// Stand-in for IntelliJ IDEA's com.intellij.codeInsight.template.TemplateBuilderImpl (not in the kotlin-compiler jar):
// builds an inline template whose variables replace ranges of an element's text.
package com.intellij.codeInsight.template;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public class TemplateBuilderImpl {
    private final PsiElement element;

    public TemplateBuilderImpl(PsiElement element) {
        this.element = element;
    }

    /**
     * These record nothing here, unlike the IDE, whose built templates get the variables.
     */
    public void replaceElement(PsiElement element, TextRange rangeWithinElement, String varName, Expression expression,
                               boolean alwaysStopAt) {
    }

    public void replaceElement(PsiElement element, String varName, Expression expression, boolean alwaysStopAt) {
    }

    public void replaceElement(PsiElement element, String varName, String dependantVariableName, boolean alwaysStopAt) {
    }

    public void setEndVariableAfter(PsiElement element) {
    }

    public Template buildInlineTemplate() {
        return new Template() {
        };
    }
}
