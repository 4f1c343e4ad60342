// Stand-in for the IDE's PsiJavaElementPattern.insideAnnotationParam: the served core's PsiJavaElementPattern lacks it,
// so callers import these extensions instead. The element lies in an attribute value of an annotation whose qualified
// name matches; where an attribute name is given, in that attribute (an unnamed attribute is "value").
package com.intellij.patterns

import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNameValuePair
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.ProcessingContext

fun <T : PsiElement, Self : PsiJavaElementPattern<T, Self>> PsiJavaElementPattern<T, Self>.insideAnnotationParam(
    annotationQualifiedName: String
): Self = insideAnnotationParam(StandardPatterns.string().equalTo(annotationQualifiedName))

fun <T : PsiElement, Self : PsiJavaElementPattern<T, Self>> PsiJavaElementPattern<T, Self>.insideAnnotationParam(
    annotationQualifiedName: ElementPattern<String>
): Self = with(AnnotationParamCondition(annotationQualifiedName, null))

fun <T : PsiElement, Self : PsiJavaElementPattern<T, Self>> PsiJavaElementPattern<T, Self>.insideAnnotationParam(
    annotationQualifiedName: ElementPattern<String>, parameterName: String
): Self = with(AnnotationParamCondition(annotationQualifiedName, parameterName))

private class AnnotationParamCondition(
    private val annotationQualifiedName: ElementPattern<String>,
    private val parameterName: String?,
) : PatternCondition<PsiElement>("insideAnnotationParam") {
    override fun accepts(element: PsiElement, context: ProcessingContext?): Boolean {
        val pair = PsiTreeUtil.getParentOfType(element, PsiNameValuePair::class.java) ?: return false
        if (parameterName != null && (pair.name ?: PsiAnnotation.DEFAULT_REFERENCED_METHOD_NAME) != parameterName) {
            return false
        }
        val annotation = PsiTreeUtil.getParentOfType(pair, PsiAnnotation::class.java) ?: return false
        return annotationQualifiedName.accepts(annotation.qualifiedName, context)
    }
}
