/*
 * Resolves a member name written inside a PSI element to a field or method of a class found by
 * fully qualified name, and offers that class's members as completion variants. The class is
 * looked up in the project's all-scope, and both resolve and getVariants accept only members that
 * pass two modifier checks, whose names come from entries 16 and 18 of the companion's strings
 * table. resolve looks for methods when the element has an ancestor of type k and for fields
 * otherwise. The table is built once in the companion init, before any instance method can use it.
 * Rename, rebinding and isReferenceTo do nothing.
 */
package com.lorveno.codegenerator.reference

import com.intellij.codeInsight.completion.JavaLookupElementBuilder
import com.intellij.codeInsight.completion.util.ParenthesesInsertHandler
import com.intellij.lang.param.k
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.PsiTreeUtil
import com.lorveno.codegenerator.myconfigurable.ConfigHolder

/**
 * Holds the source element, the target class name, the member name and where that name starts
 * inside the element's text.
 */
class ClassMemberReference(
    private val element: PsiElement,
    private val classFullName: String,
    private val memberName: String,
    private val startOffset: Int
) : PsiReference {
    /**
     * Taken from the element once at construction and reused for every JavaPsiFacade lookup.
     */
    private val project: Project = element.project

    override fun getElement(): PsiElement {
        return this.element
    }

    /**
     * The range is relative to the element and its end is exclusive; for example, startOffset 5
     * with memberName "size" gives 5 to 9.
     */
    override fun getRangeInElement(): TextRange {
        return TextRange(this.startOffset, startOffset + memberName.length)
    }

    /**
     * Returns null when the class is not found. The allMethods and allFields arrays include
     * inherited members, and the first match in their order wins.
     */
    override fun resolve(): PsiElement? {
        val javaPsiFacade = JavaPsiFacade.getInstance(this.project)
        val pc =
            javaPsiFacade.findClass(classFullName.trim().replace("", ""), GlobalSearchScope.allScope(project))
        if (pc == null) {
            return null
        }
        // With a k ancestor only methods are searched and a same-named field is never returned;
        // without one only fields are searched.
        if (PsiTreeUtil.getParentOfType(element, k::class.java) != null) {
            val filterMethod: (PsiMethod) -> Boolean = { p -> isMatch(p) }
            val foundMethods: MutableList<PsiMethod?> = ArrayList<PsiMethod?>()
            for (itemM in pc.allMethods) {
                if (filterMethod(itemM)) {
                    foundMethods.add(itemM)
                }
            }
            // With overloads that share the name, the first one in allMethods is returned; no
            // match gives null.
            return foundMethods.firstOrNull()
        }
        val filterField: (PsiField) -> Boolean = { p -> isMatch(p) }
        val foundFields: MutableList<PsiField?> = ArrayList<PsiField?>()
        for (item in pc.allFields) {
            if (filterField(item)) {
                foundFields.add(item)
            }
        }
        return foundFields.firstOrNull()
    }

    /**
     * All three conditions must hold: the exact name, plus both modifier properties named by table
     * entries 16 and 18.
     */
    private fun isMatch(p: PsiMember): Boolean {
        return p.name == memberName && p.hasModifierProperty(strings[16]) && p.hasModifierProperty(
            strings[18]
        )
    }

    override fun getCanonicalText(): String {
        return this.memberName
    }

    /**
     * Returning null leaves renaming of the target without any effect on this reference.
     */
    override fun handleElementRename(newElementName: String): PsiElement? {
        return null
    }

    override fun bindToElement(element: PsiElement): PsiElement? {
        return null
    }

    /**
     * Always false, so usage searches never count this reference as pointing at any element.
     */
    override fun isReferenceTo(element: PsiElement): Boolean {
        return false
    }

    /**
     * Lists methods before fields, and returns an empty array when the class is not found. The
     * same two modifier checks as isMatch apply, but names are not filtered.
     */
    override fun getVariants(): Array<Any> {
        val vars: MutableList<Any> = ArrayList<Any>()
        val javaPsiFacade = JavaPsiFacade.getInstance(this.project)
        val pc =
            javaPsiFacade.findClass(classFullName.trim().replace("", ""), GlobalSearchScope.allScope(project))
        if (pc != null) {
            val filterMethod: (PsiMethod) -> Boolean =
                { p -> p.hasModifierProperty(strings[16]) && p.hasModifierProperty(strings[18]) }
            val allMethods = pc.allMethods
            for (itemMethod in allMethods.filter (filterMethod)) {
                // With no parameters, completion inserts "()" and leaves the caret after it;
                // otherwise WITH_PARAMETERS leaves the caret inside the parentheses.
                if (itemMethod.parameters.isEmpty()) {
                    vars.add(
                        JavaLookupElementBuilder.forMethod(
                            itemMethod,
                            itemMethod.name,
                            PsiSubstitutor.EMPTY,
                            pc
                        ).withInsertHandler(ParenthesesInsertHandler.NO_PARAMETERS)
                    )
                } else {
                    vars.add(
                        JavaLookupElementBuilder.forMethod(
                            itemMethod,
                            itemMethod.name,
                            PsiSubstitutor.EMPTY,
                            pc
                        ).withInsertHandler(ParenthesesInsertHandler.WITH_PARAMETERS)
                    )
                }
            }
            val filterField: (PsiField) -> Boolean =
                { p -> p.hasModifierProperty(strings[16]) && p.hasModifierProperty(strings[18]) }
            val allFields = pc.allFields
            for (itemM in allFields.filter (filterField)) {
                vars.add(JavaLookupElementBuilder.forField(itemM, itemM.name, pc))
            }
        }
        val result: Array<Any> = vars.toTypedArray()
        // Runs after the result array is built, so the call has no effect on what is returned.
        if (ConfigHolder.getConfig() != null) {
            CompletionState.setState(arrayOfNulls<String>(4))
        }
        return result
    }

    /**
     * Marks this as a hard reference, so IntelliJ may report it as unresolved when resolve returns
     * null.
     */
    override fun isSoft(): Boolean {
        return false
    }

    companion object {
        /**
         * Has 20 slots and is filled once when the companion initialises.
         */
        private val strings: Array<String>

        // Decodes the string table from its encoded chunks
        init {
            val table = arrayOfNulls<String>(20)
            var index = 0
            var encoded = ""
            var length = encoded.length
            var chunkLength = 14
            var position = -1
            var key = 24
            var secondPart = false
            // Each pass takes one chunk that starts just after a length character, then reads the
            // next chunk length from the character at the new position. When the first source runs
            // out, the loop switches to the second source with a new key and chunk length, and it
            // stops after that source ends.
            while (true) {
                position++
                val chars = encoded.substring(position, position + chunkLength).toCharArray()
                for (i in chars.indices) {
                    val mask = when (i % 7) {
                        0 -> 80
                        1 -> 107
                        2 -> 47
                        3 -> 98
                        4 -> 16
                        5 -> 81
                        else -> 85
                    }
                    // Each character is XORed with the key combined with one of seven masks,
                    // chosen by the character's index mod 7.
                    chars[i] = (chars[i].toInt() xor (key xor mask)).toChar()
                }
                table[index++] = String(chars).intern()
                position += chunkLength
                if (position < length) {
                    chunkLength = encoded[position].toInt()
                    continue
                }
                if (secondPart) {
                    break
                }
                encoded = ""
                length = encoded.length
                chunkLength = 6
                position = -1
                key = 33
                secondPart = true
            }
            // The array is declared with nullable slots and cast to non-null here.
            @Suppress("UNCHECKED_CAST")
            val decoded = table as Array<String>
            strings = decoded
        }
    }
}
