/*
 * Creates one child tag for a method and sets one of its attributes to the method's simple name;
 * the tag name, attribute name and display name come from a string table decoded when the
 * companion object is first used.
 */
package com.lorveno.codegenerator.htmlinspection

import com.intellij.psi.PsiMethod
import com.intellij.psi.xml.XmlTag
import org.jetbrains.annotations.Nls

public class IdTagCreator  : AbstractTagCreator() {
    @Nls
    override fun getName(): String {
        return strings[3]
    }

    override fun createTag(tag: XmlTag, method: PsiMethod): XmlTag {
        // createChildTag builds the new tag in the context of tag without inserting it, so the
        // caller decides where the returned tag goes.
        val childTag = tag.createChildTag(strings[4], "", "", false)
        childTag.setAttribute(strings[1], method.name)
        return childTag
    }

    companion object {
        /**
         * Six entries, filled in order by two segments starting at index 0, and read only after
         * the companion object has been initialized.
         */
        private val strings: Array<String> = loadStrings()

        // Decodes the string table from its two encoded segments
        private fun loadStrings(): Array<String> {
            val result = arrayOfNulls<String>(6)
            val next = decodeSegment("", 6, 80, result, 0)
            decodeSegment("", 6, 18, result, next)
            @Suppress("UNCHECKED_CAST")
            return result as Array<String>
        }

        /**
         * Each character is XORed with key xor this class's mask for its position modulo 7; after
         * a string, the next character holds the length of the following one.
         */
        private fun decodeSegment(data: String, firstLength: Int, key: Int, target: Array<String?>, offset: Int): Int {
            var index = offset
            var length = firstLength
            var start = 0
            while (true) {
                val chars = data.substring(start, start + length).toCharArray()
                for (position in chars.indices) {
                    val mask = when (position % 7) {
                        0 -> 57
                        1 -> 26
                        2 -> 63
                        3 -> 90
                        4 -> 54
                        5 -> 37
                        else -> 8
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
