/*
 * Hooks the editor's backspace so that, after a '{' is deleted in a supported file, it also
 * removes characters next to the caret. The companion keeps a static enabled flag, switched on in
 * its init block, and a table of comparison strings decoded with the same chunk-and-XOR scheme as
 * elsewhere. charDeleted reads the flag once, checks the host file of any injected fragment, and
 * compares the two characters around the caret with two table entries. beforeCharDeleted does
 * nothing.
 */
package com.lorveno.codegenerator.backspace

import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.lorveno.codegenerator.util.FileTypeChecker
import com.intellij.codeInsight.editorActions.BackspaceHandlerDelegate
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

class BraceBackspaceHandler : BackspaceHandlerDelegate() {
    override fun beforeCharDeleted(c: Char, file: PsiFile, editor: Editor) {
        // nothing to do before the character is removed
    }

    companion object {
        /**
         * Static, so one value is shared by every handler instance.
         */
        private var enabled: Boolean = false
        private val strings: Array<String>

        init {
            // Runs before the table is built, so the flag is already true once companion
            // initialisation finishes.
            setEnabled(true)
            strings = unpackAll()
        }

        @JvmStatic
        fun setEnabled(value: Boolean) {
            enabled = value
        }

        @JvmStatic
        fun isEnabled(): Boolean {
            return enabled
        }

        private fun unpackAll(): Array<String> {
            // Six slots, which the two unpack calls below must fill between them.
            val decoded = arrayOfNulls<String>(6)
            val next = unpack(decoded, 0, "", 50, 27)
            unpack(decoded, next, "", 2, 84)
            @Suppress("UNCHECKED_CAST")
            return decoded as Array<String>
        }

        // each encoded chunk is followed by the length of the next one
        private fun unpack(target: Array<String?>, start: Int, packed: String, firstLength: Int, key: Int): Int {
            var index = start
            var pos = -1
            var length = firstLength
            while (true) {
                pos++
                target[index++] = decode(packed.substring(pos, pos + length), key)
                pos += length
                if (pos >= packed.length) {
                    return index
                }
                length = packed[pos].code
            }
        }

        private fun decode(chunk: String, key: Int): String {
            val chars = chunk.toCharArray()
            for (i in chars.indices) {
                // Uses its own seven-step mask cycle, chosen by position modulo 7 and combined
                // with the key.
                val mask = when (i % 7) {
                    0 -> 71
                    1 -> 5
                    2 -> 79
                    3 -> 44
                    4 -> 87
                    5 -> 101
                    else -> 33
                }
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }

        @JvmStatic
        fun isDisabled(): Boolean {
            return !isEnabled()
        }
    }

    override fun charDeleted(c: Char, file: PsiFile, editor: Editor): Boolean {
        // Read once, so every later step in this call sees the same value.
        val enabled = isEnabled()
        if (c == '{') {
            // Injected fragments are mapped to their host file, so the file-type check applies to
            // the outer document.
            val topLevelFile = InjectedLanguageManager.getInstance(editor.project).getTopLevelFile(file)
            if (!FileTypeChecker.isSupported(topLevelFile)) {
                return false
            }
            val caretModel = editor.caretModel
            val offset = caretModel.offset
            val text = editor.document
                .getText(TextRange(offset - 1, offset + 1))
            if (text == strings[1] || text == strings[4]) {
                // Removes both characters and moves the caret back one; for example, with the
                // caret at 10, characters 9 and 10 go and the caret moves to 9.
                editor.document.deleteString(offset - 1, offset + 1)
                editor.caretModel.moveToOffset(offset - 1)
                // When enabled, it returns right after removing the pair; otherwise it calls
                // ConfigHolder.reset with a one-slot null array and falls through to the next
                // step.
                if (enabled) {
                    return false
                } else {
                    ConfigHolder.reset(arrayOfNulls<ConfigHolder>(1))
                }
            }
            // Uses the text captured before any deletion above, and works from the caret offset
            // read at the start, so it removes the character at that offset.
            if (text.endsWith("")) {
                editor.document.deleteString(offset, offset + 1)
                editor.caretModel.moveToOffset(offset)
            }
        }
        // Every path returns false, so the deletion is not reported as fully handled here.
        return false
    }
}
