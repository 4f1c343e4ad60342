/*
 * Builds an output path for a table the same way as the other builders: template render,
 * line-ending cleanup, then the package tail after a marker. It also owns a counter that lives in
 * the companion object, so all instances share it. CountingPathBuilder writes this counter through
 * setCounter and reads it indirectly through checkState. When the marker is missing and the
 * counter is nonzero, buildOutputPath passes a two-element all-null array to ConfigHolder.update
 * before returning an empty string.
 */
package com.lorveno.codegenerator.path

import com.lorveno.codegenerator.config.TableInfo
import com.lorveno.codegenerator.freemarker.TemplateRenderer
import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.lorveno.codegenerator.util.NameUtils
import com.google.common.collect.Maps

class GuardedPathBuilder : PathBuilder {

    override fun buildOutputPath(tableInfo: TableInfo): String {
        // The counter is read before rendering, so a setCounter call made during this call does
        // not change the check below.
        val checkOk = GuardedPathBuilder.getCounter()

        val data = Maps.newHashMap<String, Any>()
        data[stringTable[6]] = tableInfo.columns
        data[stringTable[8]] = tableInfo.tableName

        val ext = tableInfo.options.extraValue
        if (ext != null) {
            data[stringTable[4]] = ext
        }

        var result: String = TemplateRenderer.render(stringTable[3], data)
        result = result.replace("\r".toRegex(), "")
        // Each match of the stringTable[5] pattern, treated as a regex, becomes NameUtils.indent.
        result = result.replace(stringTable[5].toRegex(), NameUtils.indent)

        val pos = tableInfo.packageName.toLowerCase().lastIndexOf(stringTable[0])
        if (pos != -1) {
            // For example, if the marker is found at index 4, the path is the rendered text, then
            // the separator, then packageName.substring(4).
            return result + stringTable[1].toString() + tableInfo.packageName.substring(pos)
        }

        if (checkOk != 0) {
            ConfigHolder.update(arrayOfNulls<ConfigHolder>(2))
        }

        return ""
    }

    companion object {

        /**
         * Starts at 0 and changes only through setCounter, so checkState returns 103 until some
         * caller stores a nonzero value.
         */
        private var counter: Int = 0

        private val KEY = intArrayOf(71, 38, 120, 126, 56, 123, 29)

        /**
         * The initializer runs after KEY in declaration order, which decodeStrings depends on.
         */
        private val stringTable = decodeStrings()

        fun setCounter(c: Int) {
            counter = c
        }

        fun getCounter(): Int {
            return counter
        }

        /**
         * Maps the shared counter to a flag: counter 0 gives 103, and any other value, for example
         * 104, gives 0.
         */
        fun checkState(): Int {
            if (getCounter() == 0) {
                return 103
            }

            return 0
        }

        @Suppress("UNCHECKED_CAST")
        private fun decodeStrings(): Array<String> {
            val table = arrayOfNulls<String>(13)
            val count = decodeBlob("", 5, 48, table, 0)
            // Continues filling at index count, after the strings from the first blob.
            decodeBlob("", 7, 43, table, count)
            return table as Array<String>
        }

        // Each segment is XOR-masked; the char following a segment holds the next segment's length.
        private fun decodeBlob(blob: String, firstLength: Int, seed: Int, table: Array<String?>, start: Int): Int {
            var count = start
            var length = firstLength
            var pos = 0
            while (true) {
                val chars = blob.substring(pos, pos + length).toCharArray()
                for (j in chars.indices) {
                    // The mask is seed XOR KEY[j % 7]; XOR is its own inverse, so applying the
                    // same mask restores a character.
                    chars[j] = (chars[j].toInt() xor (seed xor KEY[j % KEY.size])).toChar()
                }
                table[count++] = String(chars).intern()
                pos += length
                if (pos >= blob.length) {
                    return count
                }
                // The character right after each segment is read as a raw code point, which gives
                // the next segment's length.
                length = blob[pos].toInt()
                pos++
            }
        }
    }
}
