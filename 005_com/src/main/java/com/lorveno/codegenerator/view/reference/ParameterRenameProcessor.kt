/*
 * Renames method parameters and keeps the string value of the AnnotationConstants.paramAnnotation
 * annotation on that parameter equal to the new name before the standard rename runs.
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

/**
 * rename a parameter.
 */
class ParameterRenameProcessor : RenamePsiElementProcessor() {
    override fun canProcessElement(element: PsiElement): Boolean {
        return element is PsiParameter || element is PsiAnnotationMemberValue
    }

    /**
     * The parameter annotation's value is rewritten, then the parameter and its usages get the
     * base rename.
     */
    override fun renameElement(element: PsiElement, newName: String, usages: Array<out UsageInfo>, listener: RefactoringElementListener?) {
        //replace the value of the annotation on the parameter
        if (element is PsiParameter) {
            val annotation = AnnotationUtil.findAnnotation(element, AnnotationConstants.paramAnnotation)
            if (annotation != null) {
                val psiAnnotationMemberValue = annotation.findAttributeValue("value")
                // Only a literal value is replaced, and any other expression in the value
                // attribute is left unchanged.
                if (psiAnnotationMemberValue is PsiLiteralExpression) {
                    // replace the value
                    val factory = JavaPsiFacade.getInstance(element.project).elementFactory
                    // The new name is escaped and wrapped in quotes so the created expression is a
                    // valid Java string literal; for example, userId becomes the literal "userId".
                    val expressionFromText = factory.createExpressionFromText("\"" + StringUtil.escapeStringCharacters(newName) + "\"", null) as PsiLiteralExpression
                    psiAnnotationMemberValue.replace(expressionFromText)

                }
            }
            // The annotation is rewritten first, and then the base processor renames the parameter
            // and updates its usages. A parameter without the annotation still gets this base
            // rename.
            super.renameElement(element, newName, usages, listener)
        }
    }
}
