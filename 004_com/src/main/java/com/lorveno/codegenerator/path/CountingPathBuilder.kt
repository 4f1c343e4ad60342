/*
 * Builds an output path for one table by rendering a template with the table's columns, name and
 * optional extra value, then appending the package name from the last match of a marker. Map keys,
 * the template name, the marker and the separator all come from stringTable, which the companion
 * fills once. Before rendering it reads GuardedPathBuilder.checkState(). When the marker is absent
 * and ConfigHolder.current() is non-null, it writes that value plus one back to
 * GuardedPathBuilder's counter and returns an empty string.
 */
package com.lorveno.codegenerator.path

import com.lorveno.codegenerator.config.TableInfo
import com.lorveno.codegenerator.freemarker.TemplateRenderer
import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.lorveno.codegenerator.util.NameUtils
import com.google.common.collect.Maps

class CountingPathBuilder : PathBuilder {

    override fun buildOutputPath(tableInfo: TableInfo): String {

        val data = Maps.newHashMap<String, Any>()
        data[stringTable[2]] = tableInfo.columns
        // checkState() gives 103 when the shared counter is 0 and 0 otherwise, so the later
        // setCounter stores 104 or 1.
        val state = GuardedPathBuilder.checkState()
        data[stringTable[1]] = tableInfo.tableName

        val optVal = tableInfo.options.extraValue
        if (optVal != null) {
            data[stringTable[5]] = optVal
        }

        var result: String = TemplateRenderer.render(stringTable[10], data)
        // Dropping carriage returns first means the indent pattern below only ever sees "\n" line
        // endings.
        result = result.replace("\r".toRegex(), "")
        result = result.replace(stringTable[11].toRegex(), NameUtils.indent)

        // Only the search copy is lowercased, and substring uses the original packageName, so the
        // appended tail keeps its case.
        val pos = tableInfo.packageName.toLowerCase().lastIndexOf(stringTable[9])
        if (pos != -1) {
            return result + stringTable[8].toString() + tableInfo.packageName.substring(pos)
        }

        if (ConfigHolder.current() != null) {
            // This only runs on the empty-result path; a found marker returns above and leaves the
            // counter unchanged.
            GuardedPathBuilder.setCounter(state + 1)
        }

        return ""
    }

    private companion object {

        /**
         * decodeBlob cycles these seven values by character index, j % 7.
         */
        private val KEY = intArrayOf(54, 21, 37, 32, 24, 15, 25)

        /**
         * KEY is declared first, so it is already initialized when this initializer calls
         * decodeStrings().
         */
        val stringTable = decodeStrings()

        @Suppress("UNCHECKED_CAST")
        fun decodeStrings(): Array<String> {
            val table = arrayOfNulls<String>(13)
            val count = decodeBlob("", 53, 71, table, 0)
            // The second call starts at the slot count returned by the first, so both blobs share
            // one 13-slot table.
            decodeBlob("", 2, 19, table, count)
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
                    // The index j restarts at 0 for every segment, so each string is masked from
                    // KEY[0] regardless of its position in the blob.
                    chars[j] = (chars[j].toInt() xor (seed xor KEY[j % KEY.size])).toChar()
                }
                table[count++] = String(chars).intern()
                pos += length
                // Returns the next free slot index, which callers use as the start for further
                // decoding.
                if (pos >= blob.length) {
                    return count
                }
                length = blob[pos].toInt()
                pos++
            }
        }
    }

}
