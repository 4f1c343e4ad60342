/*
 * Finds Java members named in an XML attribute value for ReferenceTargetResolver. findMemberByName
 * looks a name up in the class that DomTypeUtil finds for the attribute. resolveMember instead
 * looks a name up in the class of a given member's type, so lookups can step from one resolved
 * member to the next. Both return Guava Optionals, which are absent when a type, class or member
 * cannot be found.
 */
package com.lorveno.codegenerator.intentions

import com.lorveno.codegenerator.completion2.ClassMemberUtil
import com.lorveno.codegenerator.dom.DomTypeUtil
import com.intellij.lang.jvm.types.JvmType
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.impl.source.PsiClassReferenceType
import com.intellij.psi.xml.XmlAttributeValue

class XmlAttributeMemberResolver(from: XmlAttributeValue) : ReferenceTargetResolver<XmlAttributeValue,
        PsiMember>(from) {
    override fun getValueText(): String {
        val value = getFromElement().value
        return value
    }

    override fun resolveMember(member: PsiMember, name: String): com.google.common.base.Optional<PsiMember> {
        // field type, or the type of a method's first parameter
        val type: JvmType? = when (member) {
            is PsiField -> {
                member.type
            }
            is PsiMethod -> {
                // A method with no parameters yields no type, so a name after it resolves to
                // absent.
                if (member.parameters.isNotEmpty()) member.parameters[0].type else null
            }
            else -> {
                null
            } // handle non-method/field elements
        }
        if (type != null) {
            // Only a plain class type is followed: primitives, arrays and parameterized types such
            // as List<User> give absent, and so does a class type that cannot be resolved.
            if (type !is PsiClassReferenceType || type.hasParameters()) {
                return com.google.common.base.Optional.absent()
            } else {
                val psiClass = type.resolve()
                return if (psiClass != null) {
                    ClassMemberUtil.findMember(psiClass, name)
                } else
                    com.google.common.base.Optional.absent()
            }
        }
        return com.google.common.base.Optional.absent()
    }

    override fun findMemberByName(name: String?): com.google.common.base.Optional<PsiMember> {
        val typeClass = DomTypeUtil.findTypeClass(getFromElement())
        return if (typeClass.isPresent) {
            com.lorveno.codegenerator.completion2.ClassMemberUtil.findMember(typeClass.get(), name)
        } else {
            com.google.common.base.Optional.absent()
        }
    }

}
