/*
 * Resolves a string literal inside a Java method to a writable member of the class that the
 * method's select statement maps results into, and offers those members as completions.
 * resolveResultClass finds that class: it goes from the enclosing method through ClassResolver to
 * its Select, tries the resultMap tag's type first and falls back to resultType. resolve and
 * getVariants both walk ClassMemberUtil.getWritableMembers of that class. They match fields by
 * their own name and methods by the property name that GetterSetterNames derives from the method
 * name.
 */
package com.lorveno.codegenerator.reference2

import com.lorveno.codegenerator.dom.model.ResultMap
import com.lorveno.codegenerator.dom.model.Select
import com.lorveno.codegenerator.service.ClassResolver
import com.lorveno.codegenerator.completion2.ClassMemberUtil
import com.lorveno.codegenerator.util.GetterSetterNames
import com.intellij.codeInsight.completion.JavaLookupElementBuilder
import com.intellij.codeInsight.lookup.LookupElementBuilder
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

class ResultPropertyReference(element: PsiLiteralExpression, soft: Boolean) : PsiReferenceBase<PsiLiteralExpression>(element, soft) {

    /**
     * Returns the first member in iteration order that matches the literal, so when a field and a
     * method share a property name, member order decides which one wins. Gives null when the class
     * or a match is missing.
     */
    override fun resolve(): PsiElement? {
        val expression = getElement()
        val pc = resolveResultClass(expression) ?: return null
        val members = ClassMemberUtil.getWritableMembers(pc)
        for (it in members) {
            if (when (it) {
                        is PsiField -> it.name == expression.value
                        is PsiMethod -> GetterSetterNames.toPropertyName(it.name) == expression.value
                        else -> false
                    }) {
                return it
            }
        }
        return null

    }

    /**
     * Builds one lookup element per writable field or method. Methods are listed and shown under
     * their derived property name rather than their method name. An unresolvable result class
     * gives an empty array.
     */
    override fun getVariants(): Array<Any> {
        val ss1 = MessageUtil.getStringTable()
        val expression = getElement()
        val pc = resolveResultClass(expression) ?: return emptyArray()
        val members = ClassMemberUtil.getWritableMembers(pc)
        val builders = ArrayList<LookupElementBuilder>()
        for (it in members) {
            when (it) {
                is PsiField -> {
                    builders.add(JavaLookupElementBuilder.forField(it))
                }
                is PsiMethod -> {
                    val builder = JavaLookupElementBuilder.forMethod(it,
                            GetterSetterNames.toPropertyName(it.name),
                            PsiSubstitutor.EMPTY, it.containingClass).withPresentableText(GetterSetterNames.toPropertyName(it.name))
                    builders.add(builder)
                }
                else -> {

                }
            }
            if (ss1 != null) {
                break
            }

        }
        return builders.toTypedArray<Any>()
    }

    /**
     * Returns null when the literal is outside any method, when ClassResolver finds no select for
     * that method, or when the found element is not a Select.
     */
    fun resolveResultClass(expression: PsiLiteralExpression): PsiClass? {
        val method = PsiTreeUtil.getParentOfType(expression, PsiMethod::class.java) ?: return null
        val project = method.project
        val select = ClassResolver.getService(project).findSelect(method)
        if (!select.isPresent) {
            return null
        }
        val select2 = select.get()
        if (select2 is Select) {
            // Stays true, which sends the lookup to resultType, unless resultMap's value is an
            // XmlAttributeValue. Once it is, resultType is never consulted, even when the
            // ResultMap's type yields no PsiClass.
            var isResultMap: Boolean = true
            if (select2.resultMap != null) {
                val resultMap = select2.resultMap!!
                val value = resultMap.value
                when (value) {
                    is XmlAttributeValue -> {
                        isResultMap = false
                        // The attribute value's parent is the attribute, and that attribute's
                        // parent is the tag, so the DOM element is read from that tag.
                        val parent = value.parent.parent
                        if (parent is XmlTag) {
                            val element = DomManager.getDomManager(value.project).getDomElement(parent)
                            when (element) {
                                is ResultMap -> {
                                    val type = element.type
                                    val can = type.value
                                    if (can is PsiClass) {
                                        return can
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
            if (isResultMap) {
                // A select with neither a usable resultMap nor a resultType yields no class.
                val resultType = select2.resultType ?: return null
                val value = resultType.value
                when (value) {
                    is PsiClass -> {
                        return value
                    }
                    else -> {
                    }
                }
            }
        }
        return null
    }
}
