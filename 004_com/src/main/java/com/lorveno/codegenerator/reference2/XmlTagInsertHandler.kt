/*
 * Appends type text to an XML tag after a completion item is inserted into one of its attribute
 * values. The tag name picks the branch, and the attribute to check comes from a string table
 * decoded once at class load. The type comes from the completed field or method and goes right
 * after the inserted text.
 */
package com.lorveno.codegenerator.reference2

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

/**
 * Both values are fixed at construction; the member is the one the completion item stands for.
 */
class XmlTagInsertHandler(
        val myXmlAttributeValue: XmlAttributeValue,
        val fieldOrMethod: PsiMember) : InsertHandler<LookupElement> {

    /**
     * Walks from the value to its attribute to its tag; replacing the empty range at tailOffset is
     * a pure insertion after the completed text.
     */
    override fun handleInsert(context: InsertionContext, item: LookupElement) {
        val attr = myXmlAttributeValue.parent ?: return
        val xmlTag = attr.parent ?: return
        if (xmlTag !is XmlTag) {
            return
        }
        val tagName = xmlTag.name
        if (tagName == strings[0]) {
            // An existing attribute means the tag is already filled in, so nothing is inserted
            // twice.
            if (xmlTag.getAttribute(strings[13]) != null) {
                return
            }
            val psiType = resolveType(fieldOrMethod) ?: return
            // An array type is not a class reference type, so at most one of the two insertions
            // below runs.
            if (psiType is PsiArrayType) {
                // arrays: use the innermost component type
                val deepComponentType = psiType.deepComponentType
                // For example, an int[][] field gives a deep component type of int.
                context.document.replaceString(context.tailOffset, context.tailOffset, strings[3] + strings[4] + deepComponentType.canonicalText)
            }
            // For example, a List<String> field appends java.lang.String; a raw type or an
            // unresolved class appends nothing.
            if (psiType is PsiClassReferenceType && PsiTypesUtil.getPsiClass(psiType) != null) {
                // generic classes: use the first type argument
                val reference = psiType.reference
                reference.typeParameters.let {
                    if (it.size > 0) {
                        val typeParameter = psiType.reference.typeParameters[0]
                        if (typeParameter != null) {
                            context.document.replaceString(context.tailOffset, context.tailOffset, strings[3] + strings[4] + typeParameter.canonicalText)
                        }
                    }
                }
            }
        }
        if (tagName == strings[8]) {
            if (xmlTag.getAttribute(strings[9]) != null) {
                return
            }
            // This return leaves the whole method, not just this branch.
            val psiType = resolveType(fieldOrMethod) ?: return
            // Primitive or unresolved types have no PsiClass, so nothing is appended.
            PsiTypesUtil.getPsiClass(psiType)?.let {
                context.document.replaceString(context.tailOffset, context.tailOffset, strings[11] + strings[4] + it.qualifiedName)
            }
        }
    }

    /**
     * A field yields its declared type and a method yields its first parameter's type; a method
     * with no parameters, or any other member, yields null.
     */
    private fun resolveType(target: PsiMember): PsiType? {
        if (target is PsiField) {
            return target.type
        }
        if (target is PsiMethod) {
            if (!target.parameterList.isEmpty()) {
                return target.parameterList.parameters[0].type
            }
        }
        return null
    }

    companion object {
        private val strings: Array<String> = decodeStrings()

        private fun decodeChunk(chunk: String, key: Int): String {
            val chars = chunk.toCharArray()
            for (i in chars.indices) {
                // The mask cycles every 7 characters; at position 8 (8 % 7 = 1) with key 98 the
                // XOR is 98 xor 52 = 86.
                val mask = when (i % 7) {
                    0 -> 16
                    1 -> 52
                    2 -> 79
                    3 -> 94
                    4 -> 68
                    5 -> 54
                    else -> 34
                }
                chars[i] = (chars[i].toInt() xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }

        // Decodes the embedded string table: each part holds length-prefixed chunks,
        // the first chunk's length given separately.
        private fun decodeStrings(): Array<String> {
            // count is shared across parts, so the second part's chunks fill the slots after the
            // first's.
            val result = arrayOfNulls<String>(16)
            var count = 0
            val parts = arrayOf(Triple("", 10, 98), Triple("", 41, 85))
            for ((data, firstLength, key) in parts) {
                var chunkLength = firstLength
                var index = 0
                while (true) {
                    result[count++] = decodeChunk(data.substring(index, index + chunkLength), key)
                    index += chunkLength
                    if (index >= data.length) {
                        break
                    }
                    // After the first chunk, each chunk's length is read from the character just
                    // before it.
                    chunkLength = data[index].toInt()
                    index++
                }
            }
            @Suppress("UNCHECKED_CAST")
            return result as Array<String>
        }
    }

}
