/*
 * Renames a method parameter and keeps the string "value" of its
 * AnnotationConstants.paramAnnotation annotation in step with the new name. The annotation literal
 * is replaced first, and then the base processor renames the parameter and its usages.
 */
package com.lorveno.codegenerator.view.reference

import com.lorveno.codegenerator.constants.AnnotationConstants
import com.intellij.codeInsight.AnnotationUtil
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiAnnotationMemberValue
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiParameter
import com.intellij.refactoring.listeners.RefactoringElementListener
import com.intellij.refactoring.rename.RenamePsiElementProcessor
import com.intellij.usageView.UsageInfo
import com.intellij.util.IncorrectOperationException

class ParamNameRenameProcessor : RenamePsiElementProcessor() {
    override fun canProcessElement(element: PsiElement): Boolean {
        // This claims both parameters and annotation member values, so this processor is picked
        // for either kind of element.
        return (element is PsiParameter) || (element is PsiAnnotationMemberValue)
    }

    @Throws(IncorrectOperationException::class)
    override fun renameElement(element: PsiElement, newName: String, usages: Array<out UsageInfo>, listener: RefactoringElementListener?) {
        if (element is PsiParameter) {
            // Parameters without the provider annotation only get the base rename.
            val providerAnno = AnnotationUtil.findAnnotation(element, AnnotationConstants.paramAnnotation)
            if (providerAnno != null) {
                val findAttributeValue = providerAnno.findAttributeValue("value")
                // Only a literal value is rewritten; a constant reference or other expression is
                // left as it is.
                if (findAttributeValue is PsiLiteralExpression) {
                    val factory = JavaPsiFacade.getInstance(element.project).getElementFactory()
                    // The new name is escaped and wrapped in quotes to form a Java string literal,
                    // so renaming to userId builds the expression "userId".
                    val expressionFromText = factory.createExpressionFromText("\"" + StringUtil.escapeStringCharacters(newName) + "\"", null) as PsiLiteralExpression
                    findAttributeValue.replace(expressionFromText)
                }
            }
            // The base rename runs for every parameter, with or without the annotation, so usages
            // are updated either way.
            super.renameElement(element, newName, usages, listener)
        }
    }
}
