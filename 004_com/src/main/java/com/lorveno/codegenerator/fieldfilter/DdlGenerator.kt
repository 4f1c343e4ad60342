/*
 * Builds table-definition text from a TableData. The text has a dated header, the quoted table
 * name between two fragments, and then the body lines joined by one separator. The body holds one
 * definition per column, an extra line for each insertable column, and one line per index and per
 * unique key. Every literal fragment is read by position from a string table decoded once when the
 * object is initialized. Field-to-column conversion is delegated to SqlLog, and class inspection
 * goes to a FilterRegistry built on FieldTypeFilter.
 */
package com.lorveno.codegenerator.fieldfilter

import com.lorveno.codegenerator.config.ColumnConfig
import com.lorveno.codegenerator.config.metadata.ColumnMetadata
import com.lorveno.codegenerator.generate.model.TableData
import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.sqlgen.ClassInfo
import com.lorveno.codegenerator.codegen.dialect.DdlBuilder
import com.lorveno.codegenerator.codegen.dialect.FilterRegistry
import com.lorveno.codegenerator.util.DateFormats
import com.lorveno.codegenerator.util.NameUtils
import com.google.common.base.Joiner
import com.google.common.collect.Lists
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import org.apache.commons.lang.StringUtils
import java.util.Date

public object DdlGenerator: DdlBuilder {

    /**
     * Every output fragment is read from this table by fixed index, so changing the table's order
     * shifts every piece of generated text.
     */
    private val strings: Array<String> = decodeStrings()

    override fun getFieldInfos(field: PsiField): List<ColumnMetadata> {
        return SqlLog.toColumns(field)
    }

    override fun buildCreateTable(tableData: TableData): String {
        val tableName = tableData.tableName
        val columns = tableData.columns
        val indexes = tableData.indexes
        val uniqueKeys = tableData.uniqueKeys
        val pks = tableData.primaryKey
        val profile = tableData.profile
        val builder = StringBuilder()
        val table = NameUtils.quoteReservedWord(tableName, strings[22])
        // The header includes the current date, so output for the same table differs between runs.
        val date = DateFormats.format(Date())
        builder.append(String.format(strings[19], date))
        builder.append(strings[14] + table + strings[21])
        builder.append(strings[20] + table + strings[25])
        val defLines = ArrayList<String>()
        val pkLines = Lists.newArrayList<String>()
        // Each column contributes one definition line, in column order. Insertable columns also
        // add a line to pkLines, and that list is appended only after all definitions. A null
        // insertable flag throws here.
        for (column in columns) {
            val columnDefinition = buildColumnDefinition(column, profile)
            defLines.add(columnDefinition)
            if (column.insertable!!) {
                pkLines.add(NameUtils.indent + strings[6] + column.columnName + strings[9] + column.columnName + "")
            }
        }
        defLines.addAll(pkLines)
        if (indexes.isNotEmpty()) {
            for (index in indexes) {
                var indexName = strings[16]
                for (c in index) {
                    indexName = indexName + c + ""
                }
                indexName = indexName.substring(0, indexName.length - 1)
                indexName += strings[8]
                // The columns are listed comma-separated and the final comma is trimmed, so
                // ["a","b"] becomes "a,b".
                for (c in index) {
                    indexName = indexName + c + ','
                }
                indexName = indexName.substring(0, indexName.length - 1)
                defLines.add(indexName + "")
            }
        }
        // Unique keys are built the same way as indexes, with their own fragments, and are placed
        // after all index lines.
        if (uniqueKeys.isNotEmpty()) {
            for (index in uniqueKeys) {
                var indexName = strings[7]
                for (c in index) {
                    indexName = indexName + c + ""
                }
                indexName = indexName.substring(0, indexName.length - 1)
                indexName += strings[0]
                for (c in index) {
                    indexName = indexName + c + ','
                }
                indexName = indexName.substring(0, indexName.length - 1)
                defLines.add(indexName + "")
            }
        }
        // Joining puts the separator only between lines, and the closing fragment is appended once
        // after the last line.
        builder.append(Joiner.on(strings[2]).join(defLines))
            .append(strings[10])
        return builder.toString()
    }

    override fun forClass(pc: PsiClass): ClassInfo {
        return generator.buildClassInfo(pc)
    }

    /**
     * Fixed order: indent, quoted name, a space, precision, then optional size, auto-increment,
     * not-null, default value and primary-key marker. A null autoIncrement throws.
     */
    private fun buildColumnDefinition(column: ColumnConfig, profile: Profile): String {
        val builder = StringBuilder()
        builder.append(NameUtils.indent)
            .append(NameUtils.quoteReservedWord(column.columnName, strings[22]))
            .append(" ")
            .append(column.precision)
        if (StringUtils.isNotBlank(column.size)) {
            builder.append(strings[9] + column.size + "")
        }
        if (column.autoIncrement!!) {
            builder.append(strings[23])
        }
        if (!column.nullable) {
            builder.append(strings[24])
        }
        // if not PK, and is updatable, and has default value
        if (!column.primaryKey) {
            // Because of the outer check, updatable is dereferenced only for non-key columns, so a
            // null updatable on a primary key never throws.
            if (column.updatable!! && StringUtils.isNotBlank(column.defaultValue)) {
                builder.append(strings[28] + column.defaultValue)
            }
        }
        // if pk
        if (column.primaryKey) {
            builder.append(strings[15])
        }
        return builder.toString()
    }

    // Builds the string table from two length-prefixed, xor-masked blocks.
    private fun decodeStrings(): Array<String> {
        // Holds 29 slots, and the cast below assumes both decoding passes together filled every
        // one.
        val result = arrayOfNulls<String>(29)
        var count = decodeChunks("", 9, 89, result, 0)
        // This pass starts at the count returned by the first, so the two blocks fill consecutive
        // slots.
        count = decodeChunks("", 43, 15, result, count)
        @Suppress("UNCHECKED_CAST")
        return result as Array<String>
    }

    /**
     * The first chunk length comes from firstLength, and each later length is the char value just
     * after the previous chunk. Every char is XORed with key XOR mask[j % 7], where j is its
     * position in the chunk; for example, j = 9 uses mask[2]. The method returns the next free
     * slot index.
     */
    private fun decodeChunks(data: String, firstLength: Int, key: Int, out: Array<String?>, start: Int): Int {
        val mask = intArrayOf(29, 100, 89, 75, 72, 8, 99)
        var count = start
        var length = firstLength
        var pos = 0
        while (true) {
            val chars = data.substring(pos, pos + length).toCharArray()
            for (j in chars.indices) {
                chars[j] = (chars[j].toInt() xor (key xor mask[j % 7])).toChar()
            }
            out[count++] = String(chars).intern()
            pos += length
            // Parsing stops once the end is reached, so the last chunk is not followed by a length
            // char.
            if (pos >= data.length) {
                return count
            }
            length = data[pos].toInt()
            pos++
        }
    }

    private val generator: FilterRegistry =
        FilterRegistry(FieldTypeFilter)
}
