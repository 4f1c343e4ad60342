/*
 * Supplies a PSI reference to a named member of a Java class given by its fully qualified name,
 * covering the text that starts at startOffset inside the host element. resolve and getVariants
 * both find the class in the project's all-scope through JavaPsiFacade and keep only the methods
 * and fields that carry both modifiers whose names come from decode. Both read the domain objects
 * held by ParameterReference: resolve gives up while there are none, and getVariants may store a
 * one-slot placeholder there. Modifier names are decoded on first use and then cached in the
 * companion object.
 */
package com.lorveno.codegenerator.completion

import com.lorveno.codegenerator.myconfigurable.DomainObject
import com.telrevo.visitor.CompositeElement
import com.intellij.codeInsight.completion.JavaLookupElementBuilder
import com.intellij.codeInsight.completion.util.ParenthesesInsertHandler
import com.intellij.openapi.util.TextRange
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PsiTreeUtil

/**
 * isLastReference changes only how a matched method resolves; field lookups ignore it.
 */
class ClassMemberReference(private val element: PsiElement, private val classFullName: String, private val memberName: String, private val startOffset : Int, private val isLastReference : Boolean) : PsiReference {
    override fun getElement(): PsiElement {
        return element
    }

    /**
     * Read once at construction, so every lookup uses the project of the element this reference
     * was built for.
     */
    private val project = element.project

    /**
     * The range is relative to the element and is as long as the member name; for example,
     * startOffset 5 with memberName "id" gives the range 5 to 7.
     */
    override fun getRangeInElement(): TextRange {
        return TextRange(startOffset, startOffset + memberName.length)
    }

    /**
     * Methods are preferred over fields, and when several members match, the first one listed by
     * allMethods or allFields wins.
     */
    override fun resolve(): PsiElement? {
        // Resolution is skipped until ParameterReference holds domain objects, even when the class
        // exists.
        if (ParameterReference.getDomainObjects() == null) {
            return null
        }
        val javaPsiFacade = JavaPsiFacade.getInstance(project)
        // Surrounding spaces are trimmed from the name, and a class missing from the all-scope
        // makes the reference unresolved.
        val psiClass = javaPsiFacade.findClass(classFullName.trim().replace("", ""), GlobalSearchScope.allScope(project)) ?: return null
        val elements = mutableListOf<PsiElement>()
        val methods = psiClass.allMethods.filter {
            it.name == memberName && it.hasModifierProperty(decode("-8fV?/u", 22387, -16680)) && it.hasModifierProperty(
                decode("[I=u6{:", 22378, -12443))
        }
        // Fields are searched only when no method has the name.
        if (methods.isEmpty()) {
            val fields = psiClass.allFields.filter {
                it.name == memberName && it.hasModifierProperty(decode("-8fV?/u", 22387, -16680)) && it.hasModifierProperty(
                    decode("[I=u6{:", 22378, -12443))
            }
            if (fields.isNotEmpty()) {
                val byFieled = fields[0]
                elements.add(byFieled)
            }
            // Gives null when neither a method nor a field matches.
            return elements.firstOrNull()
        } else {
            val byMethod = methods[0]
            elements.add(byMethod)

            // A last reference resolves to the method only when the host element sits inside a
            // CompositeElement; otherwise the result is null.
            if (isLastReference) {
                PsiTreeUtil.getParentOfType(element, CompositeElement::class.java) ?: return null
            } else {
                return elements.firstOrNull()
            }
            return elements[0]
        }
    }

    override fun getCanonicalText(): String {
        return memberName
    }

    /**
     * Renaming and rebinding are not supported, so both calls always return null.
     */
    override fun handleElementRename(newElementName: String): PsiElement? {
        return null
    }

    override fun bindToElement(element: PsiElement): PsiElement? {
        return null
    }

    /**
     * Always false, so usage searches never treat this reference as pointing at a given element.
     */
    override fun isReferenceTo(element: PsiElement): Boolean {
        return false
    }

    /**
     * Completion offers every method and field with both modifiers, whatever memberName holds, and
     * offers nothing when the class or the domain objects are missing.
     */
    override fun getVariants(): Array<Any> {
        val domainObjects = ParameterReference.getDomainObjects()
        val results = mutableListOf<Any>()
        val javaPsiFacade = JavaPsiFacade.getInstance(project)
        val psiClass = javaPsiFacade.findClass(classFullName.trim().replace("", ""), GlobalSearchScope.allScope(project))
        if (psiClass != null && domainObjects != null) {
            val allMethods = psiClass.allMethods
            val methods = allMethods.filter { it.hasModifierProperty(decode("-8fV?/u", 22387, -16680)) && it.hasModifierProperty(decode("[I=u6{:", 22378, -12443)) }
            for (method in methods) {
                // A method with no parameters gets the caret placed after the inserted "()", while
                // any other method gets it between the parentheses so arguments can be typed.
                if (method.parameters.isEmpty()) {
                    val presentable = JavaLookupElementBuilder.forMethod(method, method.name, PsiSubstitutor.EMPTY, psiClass)
                            .withInsertHandler(ParenthesesInsertHandler.NO_PARAMETERS)
                    results.add(presentable)
                } else {
                    val presentable = JavaLookupElementBuilder.forMethod(method, method.name, PsiSubstitutor.EMPTY, psiClass)
                            .withInsertHandler(ParenthesesInsertHandler.WITH_PARAMETERS)
                    results.add(presentable)

                }
            }
            // Fields are added after all methods and are inserted by name only.
            val filteredFields = psiClass.allFields.filter { it.hasModifierProperty(decode("-8fV?/u", 22387, -16680)) && it.hasModifierProperty( decode("[I=u6{:", 22378, -12443)) }
            for (filteredField in filteredFields) {
                results.add(JavaLookupElementBuilder.forField(filteredField, filteredField.name, psiClass))
            }
        }
        // When DomainObject reports nothing, a one-element array of nulls is passed to
        // ParameterReference.setDomainObjects; this happens even when no candidates were found.
        if (DomainObject.getDomainObjects() == null) {
            //init the domain object result.
            ParameterReference.setDomainObjects(arrayOfNulls(1))
        }
        return results.toTypedArray()
    }

    /**
     * Not soft, so the platform may report this reference when it fails to resolve.
     */
    override fun isSoft(): Boolean {
        return false
    }

    companion object {
        /**
         * One slot per distinct decode index; each string is decoded once and shared after that.
         */
        private val decodedCache = arrayOfNulls<String>(22)

        /**
         * Holds 256 entries, so the low byte of any first character can index it to get the seed.
         */
        private val KEY_TABLE = intArrayOf(
            102, 145, 252, 129, 157, 232, 249, 0, 255, 156,
            40, 117, 226, 223, 153, 76, 101, 218, 58, 72,
            11, 28, 159, 170, 41, 94, 167, 164, 1, 44,
            17, 6, 139, 137, 181, 220, 23, 96, 55, 142,
            3, 75, 241, 151, 99, 148, 251, 213, 81, 9,
            95, 162, 27, 79, 154, 88, 118, 253, 135, 116,
            74, 207, 183, 49, 15, 109, 36, 227, 161, 138,
            100, 133, 38, 202, 29, 64, 172, 77, 210, 171,
            221, 182, 31, 22, 136, 34, 146, 184, 235, 247,
            190, 56, 10, 67, 106, 206, 233, 119, 93, 178,
            131, 80, 147, 97, 123, 198, 21, 179, 59, 169,
            166, 194, 199, 163, 26, 105, 234, 225, 144, 8,
            128, 13, 103, 228, 18, 237, 197, 200, 112, 87,
            254, 204, 149, 125, 25, 48, 215, 250, 203, 45,
            191, 174, 50, 120, 214, 176, 192, 65, 165, 90,
            33, 236, 54, 39, 155, 245, 62, 132, 134, 5,
            37, 61, 52, 124, 19, 205, 196, 212, 201, 66,
            246, 91, 217, 14, 89, 83, 186, 189, 195, 108,
            242, 175, 152, 86, 140, 57, 211, 46, 177, 51,
            126, 16, 4, 104, 73, 47, 121, 168, 114, 111,
            2, 143, 20, 141, 113, 209, 173, 69, 187, 216,
            82, 78, 12, 92, 208, 84, 229, 53, 71, 239,
            222, 224, 180, 32, 230, 243, 115, 70, 24, 231,
            110, 7, 127, 238, 244, 98, 150, 85, 158, 122,
            160, 42, 63, 248, 43, 193, 60, 188, 30, 130,
            185, 107, 68, 219, 240, 35
        )

        // Decodes an obfuscated string once and caches it under its slot.
        private fun decode(encoded: String, index: Int, key: Int): String {
            // Maps the caller's index to a cache slot; for example, index 22387 gives 13 and index
            // 22378 gives 20.
            val slot = (index xor 0x577e) and 0xffff
            decodedCache[slot]?.let { return it }
            val chars = encoded.toCharArray()
            // The seed depends only on the first encoded character and is subtracted from both key
            // bytes.
            val seed = KEY_TABLE[chars[0].code and 0xff]
            // The low byte of key drives even positions; a negative result wraps around by adding
            // 256 so it stays within 0 to 255.
            var evenKey = (key and 0xff) - seed
            if (evenKey < 0) {
                evenKey += 256
            }
            // The second byte of key drives odd positions, and it wraps the same way.
            var oddKey = ((key and 0xffff) ushr 8) - seed
            if (oddKey < 0) {
                oddKey += 256
            }
            // Each key is updated with the character just produced, so each output character
            // depends on all earlier ones in the same position parity.
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    chars[i] = (chars[i].code xor evenKey).toChar()
                    // This turns the key into an 8-bit right rotation by three, mixed with the
                    // decoded character.
                    evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
                } else {
                    chars[i] = (chars[i].code xor oddKey).toChar()
                    oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
                }
            }
            // Interning lets equal decoded strings share one instance before it is cached.
            val decoded = String(chars).intern()
            decodedCache[slot] = decoded
            return decoded
        }
    }

}
