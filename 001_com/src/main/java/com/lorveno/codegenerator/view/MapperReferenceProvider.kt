/*
 * Decides which Java string literals get a MapperReference. A literal qualifies only when the
 * project profile enables SqlSession select support, its value is a String, and it is an argument
 * of a call whose resolved method belongs to a class that SqlSessionChecker accepts. Java class
 * references for the text are built first, and then the last of them can be swapped for the mapper
 * reference.
 */
package com.lorveno.codegenerator.view

import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.intellij.psi.ElementManipulators
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiExpressionList
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiMethodCallExpression
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReferenceProvider
import com.intellij.util.ProcessingContext

class MapperReferenceProvider(private val contributor: MapperReferenceContributor) : PsiReferenceProvider() {

    override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference?> {
        if (element !is PsiLiteralExpression) {
            return PsiReference.EMPTY_ARRAY
        }
        val project = element.getProject()
        val projectProfile =
            ProjectDatasourceService.getInstance(project).state.projectProfile
        // When the project's datasource profile turns this option off, no references are created
        // and no mapper lookup runs.
        if (!projectProfile.supportSqlSessionSelect) {
            return PsiReference.EMPTY_ARRAY
        }

        val value = element.getValue()
        if (value !is String) {
            return PsiReference.EMPTY_ARRAY
        }
        // 面前是个methodCall, 判断是不是methodCall的参数，然后获取对应参数的文本。
        val parent = element.getParent()
        if (parent !is PsiExpressionList) {
            return PsiReference.EMPTY_ARRAY
        }
        val grandParent = parent.getParent()
        if (grandParent is PsiMethodCallExpression) {
            val expression = grandParent.methodExpression
            val method = expression.resolve()
            if (method !is PsiMethod) {
                return PsiReference.EMPTY_ARRAY
            }
            val containingClass = method.containingClass
            if (!MapperSqlLineMarkerProvider.SqlSessionChecker.isSqlSessionClass(containingClass)) {
                return PsiReference.EMPTY_ARRAY
            }
            // The literal may be any argument of the call, and only an empty argument list is
            // rejected here.
            val expressions = grandParent.argumentList.expressions
            if (expressions.isEmpty()) {
                return PsiReference.EMPTY_ARRAY
            }
            val javaClassReferenceProvider = JavaClassReferenceProvider()

            // Starting at the value range's offset places the class references after the opening
            // quote, so they line up with the literal's text.
            val references = javaClassReferenceProvider.getReferencesByString(value, element, ElementManipulators.getValueTextRange(element).startOffset)
            val list = references.toMutableList()
            val range = contributor.getValueRange(element)
            val mapperReference = MapperReferenceContributor.MapperReference(element, range, value)
            // The last class reference is replaced by the mapper reference only when there are
            // class references and collectIds finds at least one id, which needs a separator in
            // the value. Otherwise the plain class references are returned unchanged.
            return if (list.isNotEmpty() && mapperReference.variants.isNotEmpty()) {
                list.removeAt(list.size - 1)
                list.add(mapperReference)
                list.toTypedArray()
            } else list.toTypedArray()
        }
        return PsiReference.EMPTY_ARRAY
    }

}
