/*
 * Adds a typed field to a PSI class when no matching field exists, and queues a refresh task for a
 * method's class on the UI thread. addFieldIfAbsent derives the field name, checks existing fields
 * by both type and name, then builds the declaration text and inserts it inside a write command.
 * Field text pieces and type prefixes come from a string table decoded once when the object
 * initializes, so strings must be set before typePrefixes reads it.
 */
package com.lorveno.codegenerator.xml.tasks

import com.lorveno.codegenerator.util.NameUtils
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiType
import kotlin.jvm.internal.Ref

object FieldGenerator {

    /**
     * Throws if the method has no containing class; the refresh task runs later on the event
     * thread, with the always flag passed through unchanged.
     */
    fun scheduleRefresh(project: Project, method: PsiMethod, always: Boolean) {
        val psiClass = method.containingClass!!
        ApplicationManager.getApplication().invokeLater(MethodRefreshTask(project, psiClass, always, method))
    }

    /**
     * Returns the derived field name whether or not a field was inserted, so callers can use the
     * field either way.
     */
    fun addFieldIfAbsent(fieldClass: PsiClass, project: Project, targetClass: PsiClass): String {
        val fieldName = NameUtils.upperToLowerCamel(fieldClass.name)
        val psiFacade = JavaPsiFacade.getInstance(project)
        val factory = psiFacade.elementFactory
        // Fields reached through allFields, inherited ones included, count as present only when
        // both the canonical type text and the name match.
        if (!hasField(targetClass, fieldClass.qualifiedName!!, fieldName)) {
            val str = strings[6] + fieldClass.qualifiedName + " " + fieldName + ""
            // The field is built outside the write command and handed to FieldInsertCommand
            // through a mutable holder.
            val result = Ref.ObjectRef<PsiField>()
            result.element = factory.createFieldFromText(str, targetClass)
            WriteCommandAction.runWriteCommandAction(project, FieldInsertCommand(targetClass, result))
        }
        return fieldName

    }

    /**
     * With a prefix of length 9 and canonical text of length 20, this returns substring(10, 19),
     * dropping the prefix, one more char and the last char; text that matches no prefix is
     * returned whole.
     */
    private fun simplifyTypeName(type: PsiType): String {
        val str = type.canonicalText
        for (t in typePrefixes) {
            if (str.startsWith(t + "")) return str.substring(t.length + 1, str.length - 1)
        }
        return str
    }

    private fun hasField(psiClass: PsiClass, typeName: String, fieldName: String): Boolean {
        for (field in psiClass.allFields) {
            if (field.type.canonicalText == typeName && field.name == fieldName) {
                return true
            }
        }
        return false
    }

    // Decodes the string table of this generator
    private fun decodeStrings(): Array<String> {
        val table = arrayOfNulls<String>(19)
        var count = 0
        var source = ""
        var segmentLength = 8
        var salt = 102
        var lastSource = false
        var index = -1
        // Each pass XORs one segment with salt xor a key that cycles over seven values by
        // position, then stores it. The char after the segment gives the next segment's length.
        // Once a source is used up, a second source with its own length and salt is decoded, and
        // then the loop ends.
        while (true) {
            index++
            val chars = source.substring(index, index + segmentLength).toCharArray()
            for (pos in chars.indices) {
                val key = when (pos % 7) {
                    0 -> 54
                    1 -> 11
                    2 -> 83
                    3 -> 95
                    4 -> 120
                    5 -> 63
                    else -> 99
                }
                chars[pos] = (chars[pos].toInt() xor (salt xor key)).toChar()
            }
            table[count++] = String(chars).intern()
            index += segmentLength
            if (index < source.length) {
                segmentLength = source[index].toInt()
                continue
            }
            if (lastSource) {
                break
            }
            source = ""
            segmentLength = 24
            salt = 76
            lastSource = true
            index = -1
        }
        @Suppress("UNCHECKED_CAST")
        return table as Array<String>
    }

    private val strings = decodeStrings()
    /**
     * Relies on strings being declared above it, because object properties initialize in
     * declaration order.
     */
    private val typePrefixes = setOf(strings[14], strings[4])

}
