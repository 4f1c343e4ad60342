/*
 * Resolves the text of an XML attribute value as member names of Java classes, built on
 * MessageUtil with XmlAttributeValue as the element and PsiMember as the result. resolveRoot looks
 * the name up in the class that PsiClassLocator gives for the attribute. resolveSegment looks it
 * up in the type of a member that is already resolved.
 */
package com.lorveno.codegenerator.reference2

import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.lorveno.codegenerator.dom.PsiClassLocator
import com.lorveno.codegenerator.completion2.ClassMemberUtil
import com.google.common.base.Optional
import com.intellij.lang.jvm.types.JvmType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.impl.source.PsiClassReferenceType
import com.intellij.psi.xml.XmlAttributeValue

class XmlValueReference(from: XmlAttributeValue) : MessageUtil<XmlAttributeValue, PsiMember>(from) {
    override fun getText(): String {
        val element = getElement() as XmlAttributeValue
        return element.value!!
    }


    /**
     * Takes the type from a field's declared type or from a method's first parameter. It gives
     * absent for a method without parameters, any other member kind, a generic type, or a type
     * that does not resolve. For example, for a field of type Address and s "city", the lookup
     * runs on class Address.
     */
    fun findMemberByName(member: PsiMember, s: String): Optional<PsiMember> {
        val ss1 = MessageUtil.getStringTable()
        var type: JvmType? = when (member) {
            is PsiField -> member.type
            is PsiMethod -> member.parameters.let {
                if (it.isNotEmpty()) {
                    member.parameters[0].type
                } else {
                    null
                }
            }
            else -> null
        } ?: return Optional.absent()

        when {
            type is PsiClassReferenceType && !(type as PsiClassReferenceType).hasParameters() -> {
                val psiClass = (type as PsiClassReferenceType).resolve()
                if (psiClass != null) {
                    return ClassMemberUtil.findMemberByName(psiClass, s)
                }
            }
        }
        val absent = Optional.absent<PsiMember>()
        if (ss1 != null) {
            ConfigHolder.check(arrayOfNulls<ConfigHolder>(4))
        }
        return absent

    }

    override fun resolveSegment(element: PsiMember, s: String): Optional<PsiMember> {
        return findMemberByName(element, s)
    }

    override fun resolveRoot(s: String?): Optional<PsiMember> {
        val classResult = PsiClassLocator.resolveDeclaredType(getElement() as XmlAttributeValue)

        return if (classResult.isPresent) {
            ClassMemberUtil.findMemberByName(classResult.get(), s)
        } else {
            Optional.absent<PsiMember>()

        }
    }

}
