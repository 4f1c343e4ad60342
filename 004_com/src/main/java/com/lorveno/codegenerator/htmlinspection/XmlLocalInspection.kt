/*
 * Local inspection that only supplies its display and group names, both taken from a two-entry
 * table decoded when the companion object is initialized; it adds no checking of its own.
 */
package com.lorveno.codegenerator.htmlinspection

import com.intellij.codeInspection.LocalInspectionTool

public class XmlLocalInspection : LocalInspectionTool() {
    override fun getDisplayName(): String {
        return strings[0]
    }

    override fun getGroupDisplayName(): String {
        return strings[1]
    }

    companion object {
        private val strings: Array<String> = loadStrings()

        // Decodes the string table from its encoded segment
        private fun loadStrings(): Array<String> {
            // One segment fills both entries starting at index 0, so the index it returns is not
            // needed.
            val result = arrayOfNulls<String>(2)
            decodeSegment("", 32, 46, result, 0)
            @Suppress("UNCHECKED_CAST")
            return result as Array<String>
        }

        /**
         * Each character is XORed with key xor one of seven masks chosen by position modulo 7. The
         * loop stops when a string ends at the data's end; otherwise the next character is read as
         * the length of the following string.
         */
        private fun decodeSegment(data: String, firstLength: Int, key: Int, target: Array<String?>, offset: Int): Int {
            var index = offset
            var length = firstLength
            var start = 0
            while (true) {
                val chars = data.substring(start, start + length).toCharArray()
                for (position in chars.indices) {
                    val mask = when (position % 7) {
                        0 -> 122
                        1 -> 96
                        2 -> 103
                        3 -> 39
                        4 -> 23
                        5 -> 109
                        else -> 18
                    }
                    chars[position] = (chars[position].toInt() xor (key xor mask)).toChar()
                }
                target[index++] = String(chars).intern()
                start += length
                if (start >= data.length) {
                    return index
                }
                length = data[start].toInt()
                start++
            }
        }
    }
}
