/*
 * Offers an intention on XML tokens in mapper files whose text starts with a table entry. When
 * invoked, it inserts two table strings at the token's end, places the caret between them and
 * opens completion. isAvailable filters out a missing editor, non-token elements and non-mapper
 * files, and invoke relies on that. All literal text comes from an eight-entry table decoded once
 * in the companion object.
 */
package com.lorveno.codegenerator.xml.tasks

import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.intellij.codeInsight.AutoPopupController
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlToken

class XmlAttributeValueIntention : BaseAction() {

    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        if (editor == null) {
            return false
        } else if (element !is XmlToken) {
            return false
        }
        val text = element.text
        return (text.startsWith(strings[1]) && text.endsWith("")) && XmlMapperUtil.isMapperFile(element.containingFile)
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        val endOffset = element.textRange.endOffset
        val manager = PsiDocumentManager.getInstance(project)
        val document = manager.getDocument(element.containingFile)
        if (document != null) {
            val paraVal = strings[6]
            // Inserts at the token's end offset, then unblocks the document so later PSI and caret
            // work sees the change.
            document.replaceString(endOffset, endOffset, paraVal + strings[3])
            manager.doPostponedOperationsAndUnblockDocument(document)
            // With endOffset 100 and a first part of length 5, the caret lands at 105, after the
            // first inserted part and before the second. editor is non-null here because
            // isAvailable rejected null.
            editor!!.caretModel.moveToOffset(endOffset + paraVal.length)
            // Scheduling the auto popup makes completion appear at the new caret position.
            AutoPopupController.getInstance(project).scheduleAutoPopup(editor)
        }
    }


    override fun getText(): String {
        return strings[4]
    }

    companion object {
        private val strings = decodeStrings()

        // Decodes the string table of this intention
        private fun decodeStrings(): Array<String> {
            val table = arrayOfNulls<String>(8)
            var count = 0
            var source = ""
            var segmentLength = 7
            var salt = 67
            var lastSource = false
            var index = -1
            // Uses the same segment scheme as the other decoders: a seven-step positional key
            // XORed with salt, with each length read from the char after a segment. The second
            // source uses length 9 and salt 38.
            while (true) {
                index++
                val chars = source.substring(index, index + segmentLength).toCharArray()
                for (pos in chars.indices) {
                    val key = when (pos % 7) {
                        0 -> 71
                        1 -> 73
                        2 -> 40
                        3 -> 92
                        4 -> 49
                        5 -> 93
                        else -> 24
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
                segmentLength = 9
                salt = 38
                lastSource = true
                index = -1
            }
            @Suppress("UNCHECKED_CAST")
            return table as Array<String>
        }
    }
}
