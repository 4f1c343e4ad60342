/*
 * Gives string literals inside the arguments of a param annotation a reference to a parameter
 * name, so the IDE can resolve them. registerReferenceProviders builds one pattern for such
 * literals and attaches AnnotationReferenceProvider to it, and the IDE then asks the provider for
 * references on each literal that matches.
 */
package com.lorveno.codegenerator.view

import com.lorveno.codegenerator.constants.AnnotationConstants
import com.lorveno.codegenerator.view.reference.ParamNameReference
import com.google.common.collect.Lists
import com.intellij.patterns.PsiJavaPatterns
import com.intellij.patterns.StandardPatterns
import com.intellij.patterns.insideAnnotationParam
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceProvider
import com.intellij.psi.PsiReferenceRegistrar
import com.intellij.util.ProcessingContext

class MybatisReferenceContributor : PsiReferenceContributor() {

    override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
        // Either branch is enough: the first matches a literal in any argument of the annotation,
        // the second only one in its "value" attribute, with the annotation name compared by exact
        // string equality.
        val pattern = PsiJavaPatterns.or(PsiJavaPatterns.psiElement(PsiLiteralExpression::class.java).
            insideAnnotationParam(AnnotationConstants.paramAnnotation),
            PsiJavaPatterns.psiElement(PsiLiteralExpression::class.java).
                insideAnnotationParam(StandardPatterns.string().equalTo(AnnotationConstants.paramAnnotation), "value"));
        registrar.registerReferenceProvider(pattern,
            AnnotationReferenceProvider())
    }

    class AnnotationReferenceProvider : PsiReferenceProvider() {
        override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> {
            if (element !is PsiLiteralExpression) {
                return PsiReference.EMPTY_ARRAY
            }
            val value = element.value
            // Literals that are not strings, such as numbers, can still match the pattern, so this
            // check gives them no reference.
            if (value !is String) {
                return PsiReference.EMPTY_ARRAY
            }
            // Each string literal that qualifies gets exactly one reference.
            val references = arrayOf<PsiReference>(ParamNameReference(element, true))
            return Lists.newArrayList(*references).toTypedArray()
        }
    }
}
