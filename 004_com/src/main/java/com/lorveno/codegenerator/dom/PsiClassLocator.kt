/*
 * Finds the class that an XML attribute value refers to through its enclosing mapping element. It
 * starts at the parent of the attribute's DOM element and climbs upward. It stops at the first
 * Collection, Association, ParameterMap or ResultMap ancestor whose tag is not the one carrying
 * the attribute, and returns that ancestor's declared type.
 */
package com.lorveno.codegenerator.dom

import com.lorveno.codegenerator.dom.model.Association
import com.lorveno.codegenerator.dom.model.Collection
import com.lorveno.codegenerator.dom.model.ParameterMap
import com.lorveno.codegenerator.dom.model.ResultMap
import com.google.common.base.Optional
import com.intellij.psi.PsiClass
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlElement
import com.intellij.psi.xml.XmlTag
import com.intellij.util.xml.DomElement
import com.intellij.util.xml.DomUtil

/**
 * The private constructor and the throwing init block mean there are no instances, so callers use
 * only the companion functions.
 */
class PsiClassLocator private constructor(){
    init {
        throw UnsupportedOperationException()
    }

    companion object{

        fun resolveDeclaredType(value: XmlAttributeValue): Optional<PsiClass> {
            val domElement = DomUtil.getDomElement(value) ?: return Optional.absent()
            var tmpDom: DomElement? = domElement.parent;
            while (tmpDom != null) {
                // This skips an ancestor that owns the attribute's own tag, so an attribute
                // written on such a tag resolves against the next enclosing mapping element.
                if (tmpDom is Collection && !isOwnTag(tmpDom, value)) {
                    // The search ends at the first match even when its type is unresolved, and
                    // fromNullable turns that into absent.
                    return Optional.fromNullable(tmpDom.ofType.value)
                }
                if (tmpDom is Association && !isOwnTag(tmpDom, value)) {
                    return Optional.fromNullable(tmpDom.javaType.value)
                }
                if (tmpDom is ParameterMap && !isOwnTag(tmpDom, value)) {
                    return Optional.fromNullable(tmpDom.type.value)
                }
                if (tmpDom is ResultMap && !isOwnTag(tmpDom, value)) {
                    return Optional.fromNullable(tmpDom.type.value)
                }
                tmpDom = tmpDom.parent
            }
            return Optional.absent()
        }


        fun isOwnTag(element: DomElement, xmlElement: XmlElement): Boolean {
            // The nearest XmlTag above the attribute value is the tag that holds the attribute.
            val ownTag = PsiTreeUtil.getParentOfType(xmlElement, XmlTag::class.java)
            return element.xmlTag == ownTag
        }
    }
}
