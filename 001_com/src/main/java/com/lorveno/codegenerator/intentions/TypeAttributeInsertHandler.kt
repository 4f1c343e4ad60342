/*
 * Completion insert handler that, after a value is accepted in an attribute of a MyBatis
 * `<collection>` or `<association>` tag, appends the matching type attribute when the tag lacks
 * it. The member behind the completed value supplies the type: a field's own type or a method's
 * first parameter type. A collection gets ofType from an array's innermost component or the first
 * generic argument, and an association gets javaType from the qualified name of the type's class.
 */
package com.lorveno.codegenerator.intentions

import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.psi.PsiArrayType
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiType
import com.intellij.psi.impl.source.PsiClassReferenceType
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlTag

class TypeAttributeInsertHandler(val myXmlAttributeValue: XmlAttributeValue, val fieldOrMethod: PsiMember) : InsertHandler<LookupElement> {
    override fun handleInsert(context: InsertionContext, item: LookupElement) {
        // The attribute value's parent is the attribute and its parent the tag; any other shape
        // ends the handler without inserting.
        val attributeTag = myXmlAttributeValue.parent?.parent ?: return
        if (attributeTag !is XmlTag) {
            return
        }
        val tagName = attributeTag.name
        if (tagName == "collection") {
            // Check if ofType already exists
            if (attributeTag.getAttribute("ofType") == null) {
                val type = inferType(fieldOrMethod)
                if (type != null) {
                    if (type is PsiArrayType) {
                        val componentType = type.deepComponentType.canonicalText
                        // The text opens with a quote that closes the current value and ends
                        // without one, reusing the closing quote already after the caret: a
                        // `String[][]` field `items` turns `property="items"` into
                        // `property="items" ofType="java.lang.String"`.
                        context.document.replaceString(context.tailOffset, context.tailOffset, "\" ofType=\"$componentType")
                    } else if (type is PsiClassReferenceType && PsiTypesUtil.getPsiClass(type) != null) {
                        // use the first generic type argument, if any
                        if (type.reference.typeParameters.size > 0) {
                            // For `List<String>` this takes `java.lang.String`; a raw type with no
                            // type arguments adds nothing.
                            val typeParamter = type.reference.typeParameters[0]
                            if (typeParamter != null) {
                                context.document.replaceString(context.tailOffset, context.tailOffset, "\" ofType=\"${typeParamter.canonicalText}")
                            }
                        }
                    }
                }
            }
        } else if (tagName == "association") {
             // Check if javaType already exists
            if (attributeTag.getAttribute("javaType") == null) {
                val type = inferType(fieldOrMethod)
                if (type != null) {
                     val psiClass = PsiTypesUtil.getPsiClass(type)
                     if (psiClass != null) {
                        context.document.replaceString(context.tailOffset, context.tailOffset, "\" javaType=\"${psiClass.qualifiedName}")
                     }
                }
            }
        }
    }

    private fun inferType(member: PsiMember?): PsiType? {
        if (member is PsiField) {
            return member.type
        }
        if (member is PsiMethod) {
            // A method without parameters yields no type, so nothing is inserted.
            if (member.parameterList.isEmpty) {
                return null
            }
            return member.parameterList.parameters[0].type
        }
        return null
    }
}
