/*
 * Finds the Java class that a type attribute value in a mapper XML belongs to, by walking up the
 * DOM tree from the value's element. The first enclosing collection, association, parameterMap or
 * resultMap that is not the tag owning the attribute supplies the class. It reads ofType, javaType
 * or type, depending on which kind matched. isSameTag skips the owning tag, so an attribute never
 * resolves against its own tag. The class exists only for its companion functions; the constructor
 * throws.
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

class DomTypeUtil private constructor() {
    init {
        throw UnsupportedOperationException()
    }

    companion object {

        fun findTypeClass(typeValue: XmlAttributeValue): Optional<PsiClass> {
            val element = DomUtil.getDomElement(typeValue)
            if (element == null) {
                return Optional.absent<PsiClass>()
            }
            var parent = element.getParent()
            // If the nearest matching ancestor's attribute has no value, the result is absent; the
            // walk does not continue upward.
            while (parent != null) {
                if (parent is Collection && !parent.isSameTag(typeValue)) {
                    val value = parent.getOfType().getValue()
                    return Optional.fromNullable(value)
                } else if (parent is Association && !parent.isSameTag(typeValue)) {
                    return Optional.fromNullable(parent.getJavaType().getValue())
                } else if (parent is ParameterMap && !parent.isSameTag(typeValue)) {
                    return Optional.fromNullable(parent.getType().getValue())
                } else if (parent is ResultMap && !parent.isSameTag(typeValue)) {
                    return Optional.fromNullable(parent.getType().getValue())
                }
                parent = parent!!.getParent()
            }
            return Optional.absent<PsiClass>()
        }

        fun DomElement.isSameTag(typeValue: XmlElement): Boolean {
            // This is the nearest tag enclosing the value, which is the tag that owns the
            // attribute.
            val type = PsiTreeUtil.getParentOfType(typeValue, XmlTag::class.java)
            return this.getXmlTag() == type
        }
    }

}
