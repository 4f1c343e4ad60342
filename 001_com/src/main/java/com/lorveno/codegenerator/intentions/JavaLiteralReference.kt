/*
 * Links a Java string literal inside a method to a field or bean-style property of the class that
 * the method's mapped SQL select returns. findMappedClass walks up to the enclosing method and
 * asks SqlStatementService for its SQL element. For a Select, it takes the type of the referenced
 * result map, or else the select's result type. Both resolve and getVariants start from that class
 * and list its members through ClassMemberUtil. Methods are matched or offered under the property
 * name that BeanNames derives from them.
 */
package com.lorveno.codegenerator.intentions

import com.lorveno.codegenerator.service.SqlStatementService
import com.lorveno.codegenerator.completion2.BeanNames
import com.lorveno.codegenerator.completion2.ClassMemberUtil
import com.lorveno.codegenerator.dom.model.ResultMap
import com.lorveno.codegenerator.dom.model.Select
import com.intellij.codeInsight.completion.JavaLookupElementBuilder
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlTag
import com.intellij.util.xml.DomManager

class JavaLiteralReference(element: PsiLiteralExpression, soft: Boolean) : PsiReferenceBase<PsiLiteralExpression>(element, soft) {

    /**
     * Returns the first member whose field name, or whose method's derived property name, equals
     * the literal's value; null when no class is mapped or nothing matches.
     */
    override fun resolve(): PsiElement? {

        val findMappedClass = findMappedClass(element) ?: return null

        return ClassMemberUtil.getAllMembers(findMappedClass)
                .filter { it is PsiField && it.name == element.value || it is PsiMethod && BeanNames.toPropertyName(it.name) == element.value }
                .firstOrNull()

    }

    /**
     * Fields are offered under their own names and methods under their derived property names;
     * members of any other kind are dropped by mapNotNull.
     */
    override fun getVariants(): Array<Any> {

        val findMappedClass = findMappedClass(element) ?: return    emptyArray()
        return ClassMemberUtil.getAllMembers(findMappedClass)
                .mapNotNull {
                    when (it) {
                        is PsiField -> JavaLookupElementBuilder
                                .forField(it)
                        is PsiMethod -> JavaLookupElementBuilder
                                .forMethod(it,
                                        BeanNames.toPropertyName(it.name),
                                        PsiSubstitutor.EMPTY,
                                        it.containingClass)
                                .withPresentableText(BeanNames.toPropertyName(it.name))
                        else -> null
                    }
                }.toTypedArray()


    }

    /**
     * Returns null when the literal is outside a method, when the method has no SQL element, or
     * when that element is not a Select.
     */
    fun findMappedClass(element: PsiLiteralExpression): PsiClass? {
        val javaMethod = PsiTreeUtil.getParentOfType(element, PsiMethod::class.java) ?: return null
        val project = javaMethod.project
        val sqlStatementService = SqlStatementService.getInstance(project)
        val elementOptional = sqlStatementService.findSqlElement(javaMethod)
        if (elementOptional.isPresent) {
            val sqlElement = elementOptional.get()
            return when (sqlElement) {
                is Select -> {
                    // onResultType is cleared as soon as a resultMap value exists, so resultType
                    // is a fallback only when no resultMap is referenced; a resultMap that leads
                    // to no ResultMap tag gives null, not the resultType.
                    var onResultType = true
                    sqlElement.takeIf { it.resultMap != null }?.resultMap?.value?.let {
                        onResultType = false
                        val xmlAttributeValue = it as XmlAttributeValue
                        // The attribute value's parent is its attribute and that attribute's
                        // parent is the tag carrying it, which DomManager may map to a ResultMap
                        // element.
                        val parent = xmlAttributeValue.parent?.parent
                        val domElement = if (parent is XmlTag) DomManager.getDomManager(xmlAttributeValue.project)
                                .getDomElement(parent) else null
                        if (domElement is ResultMap) domElement.type.value else null
                    } ?: if (onResultType && sqlElement.resultType != null) sqlElement.resultType.value else null
                }
                else -> null
            }
        }
        return null
    }
}
