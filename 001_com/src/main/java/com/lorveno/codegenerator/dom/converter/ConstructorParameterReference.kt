/*
 * Resolves an XML attribute value to a constructor parameter of the class that
 * DomTypeUtil.findTypeClass finds for that attribute, and offers that class's constructor
 * parameters as completion variants. Both methods walk every constructor and then its parameter
 * list in declaration order, and both give nothing when the element is not an XmlAttributeValue or
 * no class is found.
 */
package com.lorveno.codegenerator.dom.converter

import com.lorveno.codegenerator.dom.DomTypeUtil
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.icons.AllIcons
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.xml.XmlAttributeValue

/**
 * The element must be non-null, because the !! throws otherwise; the true flag makes this a soft
 * reference, so a value that fails to resolve is not flagged as an error.
 */
class ConstructorParameterReference(element: PsiElement?, range: TextRange?) : PsiReferenceBase<PsiElement>(element!!, range, true) {
    override fun resolve(): PsiElement? {
        if (myElement is XmlAttributeValue) {
            val pc = DomTypeUtil.findTypeClass(myElement as XmlAttributeValue).get() ?: return null
            val constructors = pc.constructors
            for (method in constructors) {
                val parameters = method.parameterList.parameters
                for (parameter in parameters) {
                    val name = parameter.name
                    // The first match wins, so if two constructors both declare a parameter with
                    // this name, the parameter from the earlier constructor is returned.
                    if (name == (myElement as XmlAttributeValue).value) {
                        return parameter
                    }
                }
            }
        }
        return null
    }

    override fun getVariants(): Array<Any> {
        if (myElement is XmlAttributeValue) {
            val pc = DomTypeUtil.findTypeClass(myElement as XmlAttributeValue).get() ?: return arrayOf()
            val list = arrayListOf<Any>()
            val constructors = pc.constructors
            for (method in constructors) {
                val parameters = method.parameterList.parameters
                for (parameter in parameters) {
                    // Unnamed parameters are skipped, but names are not de-duplicated, so a name
                    // shared by two constructors shows up twice.
                    if (parameter.name != null) {
                        val builder = LookupElementBuilder.create(parameter as PsiNamedElement)
                                .withIcon(AllIcons.Nodes.Parameter)
                                .withTypeText(parameter.type.presentableText) as LookupElementBuilder
                        list.add(builder)
                    }
                }
            }
            return list.toTypedArray()
        }
        return arrayOf()
    }
}
