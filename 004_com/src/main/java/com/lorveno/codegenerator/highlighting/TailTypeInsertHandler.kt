/*
 * Handles accepting a completion item by appending a tail string after it, with optional spaces,
 * and reuses a matching tail that is already in the document rather than writing it twice.
 * handleInsert delegates to insertTail, which works in four steps. It first stops the typed
 * completion character from being added again, then unblocks the document. Next it either steps
 * over an existing tail or inserts a new one. Finally it moves the caret past the result if the
 * caret was sitting at the tail offset. The private helpers only scan document characters, and the
 * companion holds ready-made instances.
 */
package com.lorveno.codegenerator.highlighting

import com.intellij.codeInsight.AutoPopupController
import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiDocumentManager

/**
 * spaceBefore applies only when the tail is freshly inserted, and spaceAfter applies in both
 * branches. When overwriteText is false, an existing tail is never reused.
 */
class TailTypeInsertHandler(val tailText: String, val spaceBefore: Boolean, val spaceAfter: Boolean, val overwriteText: Boolean = true) : InsertHandler<LookupElement> {
    override fun handleInsert(context: InsertionContext, item: LookupElement) {
        insertTail(context, item)
    }

    fun insertTail(context: InsertionContext, element: LookupElement) {
        context.apply {
            val completionChar = completionChar

            val c = tailText.singleOrNull()
            // && binds tighter than ||. The completion character is therefore suppressed when it
            // equals a single-character tail, or when spaceAfter is set and a space was typed.
            if (c != null && completionChar == c || spaceAfter && completionChar == ' ') {
                // the tail char is already there, we don't want to insert it twice
                setAddCompletionChar(false)
            }

            val document = document
            // unblock the document before reading the tail offset
            PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(document)

            var tailOffset = tailOffset
            // Records the caret position before any edit, because the edits below shift the tail
            // offset.
            val goUp = editor.caretModel.offset == tailOffset

            // a space tail is matched right at the tail offset, any other tail after skipping whitespace
            val normalTailText = overwriteText && tailText != " "
            var insertFrom = tailOffset
            if (normalTailText) {
                // Example: with tail ";" and text "  ;" starting at tail offset 10, insertFrom
                // becomes 12.
                insertFrom = findNonWhitespace(document.charsSequence, insertFrom)
            }

            val actualInsertText: String
            if (overwriteText && hasTailAt(document, insertFrom)) {
                actualInsertText = ""

                // Nothing is inserted here; the tail offset moves past the existing tail instead.
                // In the example, 12 + 1 gives 13.
                tailOffset = insertFrom + tailText.length
                if (spaceAfter && isCharAt(tailOffset, document.charsSequence, ' ')) {
                    // Removing the existing space here prevents a double space once spaceAfter
                    // appends its own space below.
                    document.replaceString(tailOffset, tailOffset + 1, "")
                }
            } else {
                var insertText = tailText
                if (spaceBefore) {
                    insertText = " $insertText"
                }

                actualInsertText = insertText
            }

            val oldOffset = tailOffset

            var insertText = actualInsertText
            if (spaceAfter) {
                insertText += " "
            }

            // A fresh tail goes in at tailOffset rather than insertFrom, so it lands before any
            // whitespace that was skipped.
            document.replaceString(tailOffset, tailOffset, insertText)

            if (goUp) {
                // oldOffset is the tail offset after any adjustment, so the caret ends just past
                // whatever was inserted.
                editor.caretModel.moveToOffset(oldOffset + insertText.length)
                if (tailText == "" || tailText == "") {
                    val project = context.project
                    AutoPopupController.getInstance(project)?.autoPopupMemberLookup(context.editor, null)
                }
            }
        }
    }

    /**
     * Only space, tab, CR and LF count as whitespace here. If nothing else remains, the scan
     * returns sequence.length.
     */
    private fun findNonWhitespace(sequence: CharSequence, start: Int): Int {
        for (i in start until sequence.length) {
            val c = sequence[i]
            if (c != ' ' && c != '\t' && c != '\n' && c != '\r') {
                return i
            }
        }
        return sequence.length
    }

    private fun isCharAt(i: Int, sequence: CharSequence, c: Char): Boolean {
        // The bounds check turns offsets at or past the end into false instead of throwing.
        return i < sequence.length && sequence[i] == c
    }

    private fun hasTailAt(document: Document, i: Int): Boolean {
        if (!textMatchesAt(i, document, tailText)) {
            return false
        }
        // ignore space tail char if there's a curly brace right after it
        return tailText != " " || !isCharAt(i + 1, document.charsSequence, '}')
    }

    private fun textMatchesAt(i: Int, document: Document, s: String): kotlin.Boolean {
        // The length check keeps TextRange within the document before the substring is taken.
        return i + s.length <= document.textLength &&
                TextRange(i, i + s.length).substring(document.text) == s
    }


    companion object {
        private val KEYS = intArrayOf(44,65,92,24,21,101,99)
        /**
         * Two decoded lists are joined into one, and SPACE_AROUND takes its tail from index 2 of
         * the combined list.
         */
        private val strings = decode("", 34, 7) + decode("", 121, 8)

        // every chunk after the first is preceded by a char holding its length
        private fun decode(blob: String, seed: Int, firstLength: Int): List<String> {
            val result = ArrayList<String>()
            var length = firstLength
            var pos = 0
            while (true) {
                val charArray = blob.substring(pos, pos + length).toCharArray()
                for (i in charArray.indices) {
                    charArray[i] = (charArray[i].toInt() xor (seed xor KEYS[i % KEYS.size])).toChar()
                }
                result.add(String(charArray).intern())
                pos += length
                if (pos >= blob.length) {
                    return result
                }
                length = blob[pos].toInt()
                pos++
            }
        }

        /**
         * Only spaceAfter is set, so a space is appended whether or not an existing tail was
         * matched.
         */
        val SPACE_AFTER = TailTypeInsertHandler("", false, true)

        val NO_TAIL = TailTypeInsertHandler("", false, false)

        val EMPTY_TAIL = TailTypeInsertHandler("", false, false)

        /**
         * spaceBefore takes effect only when no existing tail is found at the insertion point.
         */
        val LEADING_SPACE = TailTypeInsertHandler("", true, false)

        val SPACE_AROUND = TailTypeInsertHandler(strings[2], true, true)

        val PLAIN_TAIL = TailTypeInsertHandler("", false, false)

        /**
         * overwrites the space already present in the text when space tail char is applied
         */
        val SPACE_TAIL = TailTypeInsertHandler(" ", false, false, true)
    }

}
