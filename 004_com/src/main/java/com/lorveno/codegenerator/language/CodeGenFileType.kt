/*
 * Defines the plugin's file type for the CodeConstants language, reading its name, description and
 * default extension from a string array that the companion builds once with unpack, and exposes
 * one shared instance through fileType.
 */
package com.lorveno.codegenerator.language

import com.lorveno.codegenerator.highlighting.CodeConstants
import com.intellij.openapi.fileTypes.LanguageFileType

import javax.swing.Icon

class CodeGenFileType : LanguageFileType(CodeConstants) {
    override fun getName(): String {
        return s[2]
    }

    override fun getDescription(): String {
        return s[1]
    }

    override fun getDefaultExtension(): String {
        return s[0]
    }

    override fun getIcon(): Icon? = CodeGenIcons.icon

    companion object {
        /**
         * Initialized before fileType, so the getters read ready entries; they use indexes 2, 1
         * and 0, so unpack must yield at least three chunks.
         */
        private val s: Array<String> = unpack("", 11, 55)
        val fileType: CodeGenFileType = CodeGenFileType()

        // Splits length-prefixed chunks and XORs each char with the key and a rotating mask.
        private fun unpack(packed: String, firstLength: Int, key: Int): Array<String> {
            val mask = intArrayOf(63, 42, 63, 39, 81, 14, 119)
            val result = ArrayList<String>()
            var length = firstLength
            var index = 0
            while (true) {
                val chars = packed.substring(index, index + length).toCharArray()
                for (i in chars.indices) {
                    chars[i] = (chars[i].toInt() xor (key xor mask[i % 7])).toChar()
                }
                result.add(String(chars).intern())
                index += length
                if (index >= packed.length) {
                    return result.toTypedArray()
                }
                // After each chunk, one char gives the next chunk's length by its code, so a char
                // with code 5 makes the next five chars one string.
                length = packed[index].toInt()
                index++
            }
        }
    }
}
