/*
 * Builds an output path for one table without touching any shared state. It puts the table's
 * columns, name and optional extra value into a map and renders a template with it. It then
 * removes carriage returns and replaces an indent pattern with NameUtils.indent. If the lowercased
 * package name contains the marker, it returns the rendered text plus a separator plus the package
 * name from the marker's last occurrence. Otherwise it returns an empty string.
 */
package com.lorveno.codegenerator.path

import com.lorveno.codegenerator.config.TableInfo
import com.lorveno.codegenerator.freemarker.TemplateRenderer
import com.lorveno.codegenerator.util.NameUtils
import com.google.common.collect.Maps

class SimplePathBuilder : PathBuilder {

    override fun buildOutputPath(tableInfo: TableInfo): String {

        val data = Maps.newHashMap<String, Any>()

        data[stringTable[5]] = tableInfo.columns
        data[stringTable[2]] = tableInfo.tableName
        // The extra value goes into the model only when it is non-null, so the template must
        // handle that key being absent.
        val ext = tableInfo.options.extraValue
        if (ext != null) {
            data[stringTable[0]] = ext
        }
        var result: String = TemplateRenderer.render(stringTable[9], data)
        result = result.replace("\r".toRegex(), "")
        // stringTable[7] is compiled as a regex on every call, and every match is replaced.
        result = result.replace(stringTable[7].toRegex(), NameUtils.indent)

        // lastIndexOf picks the final occurrence, so when the marker appears twice the tail starts
        // at the later one.
        val index = tableInfo.packageName.toLowerCase().lastIndexOf(stringTable[1]);
        if (index != -1) {
            return result + stringTable[12].toString() + tableInfo.packageName.substring(index)
        } else {
            return ""
        }
    }

    private companion object {

        /**
         * These seven values are combined with each blob's seed, so the same character position
         * masks differently in the two blobs.
         */
        private val KEY = intArrayOf(41, 119, 33, 103, 77, 120, 12)

        /**
         * KEY must be declared before this line, because its initializer calls decodeStrings,
         * which reads KEY.
         */
        val stringTable = decodeStrings()

        @Suppress("UNCHECKED_CAST")
        fun decodeStrings(): Array<String> {
            val table = arrayOfNulls<String>(13)
            // The returned count is where the second blob's strings begin in the 13-slot table.
            val count = decodeBlob("", 8, 70, table, 0)
            decodeBlob("", 48, 104, table, count)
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
                    // Each character becomes its code XOR (seed XOR KEY[j % 7]), with j counted
                    // from the start of the segment.
                    chars[j] = (chars[j].toInt() xor (seed xor KEY[j % KEY.size])).toChar()
                }
                table[count++] = String(chars).intern()
                pos += length
                if (pos >= blob.length) {
                    // The loop ends once pos reaches the blob's end; otherwise it reads one length
                    // character and moves on to the next segment.
                    return count
                }
                length = blob[pos].toInt()
                pos++
            }
        }
    }
}
