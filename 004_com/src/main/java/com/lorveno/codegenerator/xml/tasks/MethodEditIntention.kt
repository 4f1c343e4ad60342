/*
 * Offers an intention on elements inside a method whose context is recognised as a MyBatis file.
 * When invoked, it schedules a refresh of that method's class through FieldGenerator without
 * forcing it. Both isAvailable and invoke rebuild the method context from the element, so the
 * check is repeated at invocation. The displayed text comes from a four-entry table decoded once
 * in the companion object.
 */
package com.lorveno.codegenerator.xml.tasks

import com.lorveno.codegenerator.util.PsiHelper
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.util.IncorrectOperationException

class MethodEditIntention : BaseAction() {

    @Throws(IncorrectOperationException::class)
    override fun invoke(project: Project, editor: Editor, element: PsiElement) {
        val methodContext = PsiHelper.getMethodContext(element)
        if (!methodContext.isMybatisFile()) {
            return
        }
        // Assumes that a context which passed the MyBatis check carries a method; a null method
        // throws here.
        FieldGenerator.scheduleRefresh(project, methodContext.method!!, /*always*/ false)
    }

    override fun isAvailable(project: Project, editor: Editor, element: PsiElement): Boolean {
        val methodContext = PsiHelper.getMethodContext(element)
        if (methodContext.isMybatisFile()) {
            return true
        }
        return false
    }

    override fun getText(): String {
        return strings[2]
    }

    companion object {
        private val strings = decodeStrings()

        // Decodes the string table of this intention
        private fun decodeStrings(): Array<String> {
            val table = arrayOfNulls<String>(4)
            var count = 0
            var source = ""
            var segmentLength = 6
            var salt = 33
            var lastSource = false
            var index = -1
            // XORs each segment with salt xor a seven-step positional key and takes each next
            // length from the char after a segment. The second source starts at length 33 with
            // salt 61, and finishing it ends the loop.
            while (true) {
                index++
                val chars = source.substring(index, index + segmentLength).toCharArray()
                for (pos in chars.indices) {
                    val key = when (pos % 7) {
                        0 -> 6
                        1 -> 25
                        2 -> 27
                        3 -> 103
                        4 -> 95
                        5 -> 115
                        else -> 75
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
                segmentLength = 33
                salt = 61
                lastSource = true
                index = -1
            }
            @Suppress("UNCHECKED_CAST")
            return table as Array<String>
        }
    }
}
