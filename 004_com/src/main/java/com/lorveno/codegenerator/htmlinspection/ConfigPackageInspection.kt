/*
 * Reports package references in annotation attributes of Spring configuration classes that resolve
 * to no package. The Spring Java-config inspection base calls checkClass for each class.
 * checkClass finds either of two annotations named in the string table and hands each one to
 * checkAnnotation. checkAnnotation collects the literal values of one attribute and registers a
 * problem on each PsiPackageReference whose multiResolve returns no targets. The display name, the
 * group name and the annotation and attribute names all come from a string table decoded once,
 * when the companion object is initialized.
 */
package com.lorveno.codegenerator.htmlinspection

import com.lorveno.codegenerator.util.PsiHelper
import com.intellij.codeInsight.AnnotationUtil
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.openapi.module.Module
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiArrayInitializerMemberValue
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.impl.source.resolve.reference.impl.providers.PsiPackageReference
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.spring.model.highlighting.jam.AbstractSpringJavaConfigInspection
import com.intellij.spring.model.utils.SpringCommonUtils

public class ConfigPackageInspection : AbstractSpringJavaConfigInspection() {
    override fun checkClass(aClass: PsiClass, holder: ProblemsHolder, module: Module) {
        // Read once per class; when it is nonzero, the loop below stops after the first annotation
        // found, otherwise every found annotation is checked.
        val count = AbstractTagCreator.getCount()
        // Classes that are neither configuration classes nor meta-annotated as such get no checks
        // at all.
        if (SpringCommonUtils.isConfigurationOrMeta(aClass)) {
            val annotations = AnnotationUtil.findAnnotations(aClass, setOf(strings[11], strings[10]))
            for (annotation in annotations) {
                checkAnnotation(holder, annotation)
                if (count != 0) {
                    break
                }
            }
        }
    }

    private fun checkAnnotation(holder: ProblemsHolder, annotation: PsiAnnotation?) {
        // Read once per annotation; when it is zero, both loops below stop after the first
        // reference of the first value, so only that reference can be reported.
        val count = AbstractTagCreator.getBaseCount()
        val values = ArrayList<PsiLiteralExpression>()
        if (annotation != null) {
            // Looks up the attribute under either of two names from the string table, passing the
            // boolean argument through to PsiHelper unchanged.
            val memberValue = PsiHelper.findAnnotationValue(annotation, true, strings[4], strings[2])
            if (memberValue.hasValue) {
                val valueElement = memberValue.valueElement
                // A single value contributes one literal, while an array initializer holding two
                // literals contributes both; any other value kind adds nothing, so values can stay
                // empty and then nothing is reported.
                if (valueElement is PsiLiteralExpression) {
                    values.add(valueElement)
                }
                if (valueElement is PsiArrayInitializerMemberValue) {
                    val findChildrenOfType = PsiTreeUtil.findChildrenOfType(valueElement, PsiLiteralExpression::class.java)
                    values.addAll(findChildrenOfType)
                }
            }
            for (value in values) {
                val references = value.references
                for (reference in references) {
                    if (reference is PsiPackageReference) {
                        // Resolution runs with incompleteCode set to false; an empty result is the
                        // only case that is reported.
                        val multiResolve = reference.multiResolve(false)
                        if (multiResolve.size == 0) {
                            // The problem is registered on the reference itself, so the highlight
                            // uses the reference's own range within the literal.
                            holder.registerProblem(reference)
                        }
                    }
                    if (count == 0) {
                        break
                    }
                }
                if (count == 0) {
                    break
                }
            }
        }
    }

    override fun getDisplayName(): String {
        return strings[5]
    }

    override fun getGroupDisplayName(): String {
        return strings[6]
    }

    companion object {
        /**
         * Filled when the companion object is initialized, before any member reads it; every index
         * used above must stay below the 13 entries allocated in loadStrings.
         */
        private val strings: Array<String> = loadStrings()

        // Decodes the string table from its two encoded segments
        private fun loadStrings(): Array<String> {
            val result = arrayOfNulls<String>(13)
            // The first segment fills entries from index 0 and returns the next free index, where
            // the second segment starts, so the two segments fill the table in order.
            val next = decodeSegment("", 6, 121, result, 0)
            decodeSegment("", 39, 83, result, next)
            @Suppress("UNCHECKED_CAST")
            return result as Array<String>
        }

        /**
         * Each character is XORed with key xor a mask picked by its position modulo 7, so
         * positions 0 and 7 share a mask. After each string, the next data character gives the
         * length of the following string, and the index after the last written entry is returned.
         */
        private fun decodeSegment(data: String, firstLength: Int, key: Int, target: Array<String?>, offset: Int): Int {
            var index = offset
            var length = firstLength
            var start = 0
            while (true) {
                val chars = data.substring(start, start + length).toCharArray()
                for (position in chars.indices) {
                    val mask = when (position % 7) {
                        0 -> 80
                        1 -> 87
                        2 -> 102
                        3 -> 102
                        4 -> 108
                        5 -> 105
                        else -> 109
                    }
                    chars[position] = (chars[position].toInt() xor (key xor mask)).toChar()
                }
                target[index++] = String(chars).intern()
                start += length
                // Decoding stops when a string ends exactly at the data length; a length character
                // pointing past the end would make substring throw.
                if (start >= data.length) {
                    return index
                }
                length = data[start].toInt()
                start++
            }
        }
    }
}
