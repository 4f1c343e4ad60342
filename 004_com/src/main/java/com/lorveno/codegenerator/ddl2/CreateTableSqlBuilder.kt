/*
 * Produces a CREATE TABLE script from a TableData descriptor, and analyzes PSI classes through one
 * shared FilterRegistry. The SQL fragments come from a string table that is filled once, when the
 * object initializes. createTableSql emits a header, two leading lines, one line per column built
 * by columnDefinition, and a closing line. It then appends the tail lines and the constraint lines
 * and joins everything with newlines. buildSchema and getMapper use the single registry built in
 * init, and fieldOptions delegates to ArgChecker.
 */
package com.lorveno.codegenerator.ddl2

import com.lorveno.codegenerator.config.ColumnConfig
import com.lorveno.codegenerator.config.model.ColumnMetadata
import com.lorveno.codegenerator.generate.model.TableData
import com.lorveno.codegenerator.metadata.ClassInfo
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

object CreateTableSqlBuilder : DdlBuilder {

    /**
     * This is initialized before the init block because Kotlin runs property initializers and init
     * blocks in declaration order; every strings[...] lookup below depends on the 20 slots it
     * fills.
     */
    private val strings: Array<String> = decodeStrings()

    private val stringTable: FilterRegistry

    init {
        stringTable = FilterRegistry(CodeGenSettings)
    }

    // Builds the XOR-encoded string table from its two segments.
    private fun decodeStrings(): Array<String> {
        val result = arrayOfNulls<String>(20)
        var count = 0
        // The first segment fills slots from index 0 and returns the next free index, and the
        // second segment continues from there, so both segments land in one array.
        count = decodeSegment("", 14, 83, result, count)
        decodeSegment("", 2, 84, result, count)
        @Suppress("UNCHECKED_CAST")
        return result as Array<String>
    }

    // Each chunk is followed by a char holding the length of the next chunk.
    private fun decodeSegment(data: String, firstLength: Int, key: Int, out: Array<String?>, start: Int): Int {
        var count = start
        var pos = 0
        var length = firstLength
        while (true) {
            val chars = data.substring(pos, pos + length).toCharArray()
            for (i in chars.indices) {
                // The mask repeats every 7 positions within a chunk and is combined with the
                // segment key before each char is transformed.
                val mask = when (i % 7) {
                    0 -> 91
                    1 -> 49
                    2 -> 67
                    3 -> 81
                    4 -> 44
                    5 -> 68
                    else -> 5
                }
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            out[count++] = String(chars).intern()
            pos += length
            // Decoding ends once the cursor reaches the end of the data; otherwise the char at pos
            // gives the next chunk's length and is skipped.
            if (pos >= data.length) {
                return count
            }
            length = data[pos].code
            pos++
        }
    }

    override fun buildSchema(pc: PsiClass?): ClassInfo {
        return stringTable.analyze(pc)
    }

    fun getMapper(): FilterRegistry {
        return stringTable
    }

    override fun fieldOptions(field: PsiField): List<ColumnMetadata> = ArgChecker.columnsFor(field)

    override fun createTableSql(descriptor: TableData): String {
        val tableName: String = descriptor.tableName
        val columns: List<ColumnConfig> = descriptor.columns
        val indices: List<List<String>> = descriptor.indexes
        val uniqueIndices: List<List<String>> = descriptor.uniqueKeys
        val pkConstraint = descriptor.primaryKey
        val sqlLines: MutableList<String> = Lists.newArrayList()
        val header: String = strings[6]
        sqlLines.add(String.format(header, DateFormats.format(Date())))

        sqlLines.add("${strings[5]}$tableName${strings[1]}")
        sqlLines.add("${strings[12]}$tableName(")

        val foreignKeys: MutableList<String> = Lists.newArrayList()
        val tailLines: MutableList<String> = Lists.newArrayList()

        for (idx in columns.indices) {
            val data: ColumnConfig = columns[idx]
            var line: String = columnDefinition(data)

            // Only the last column's line loses its final character; the lines of all earlier
            // columns are kept whole.
            if (idx == columns.size - 1) {
                line = line.substring(0, line.length - 1)
            }

            sqlLines.add(line)
            val insertable = data.insertable
            // insertable and autoIncrement are unwrapped with !!, so a null flag on any column
            // throws a NullPointerException and aborts the whole script.
            if (insertable!!) {
                foreignKeys.add("${strings[14]}${data.columnName}${strings[11]}${tableName}${strings[13]}${data.columnName}${strings[18]}")
            }
            val autoIncrement: Boolean = data.autoIncrement!!
            if (autoIncrement) {
                tailLines.add("${NameUtils.indent}${strings[10]}${data.columnName}${strings[11]}${tableName}${strings[13]}${data.columnName}${strings[18]}")
            }
        }

        sqlLines.add(strings[18])

        // Each index list becomes one line in foreignKeys; the second pass over the list separates
        // the names with commas and trims the trailing one, so [a, b] yields "a,b".
        indices.forEach { columns ->
            var constraint = "${strings[14]}"
            columns.forEach { column -> constraint += "${column}" }
            constraint = constraint.substring(0, constraint.length - 1)
            constraint += "${strings[11]}$tableName${strings[13]}"
            columns.forEach { column -> constraint += "${column}," }
            constraint = constraint.substring(0, constraint.length - 1)
            constraint += "${strings[18]}"
            foreignKeys.add(constraint)
        }

        // Unique keys are built the same way but start with the indent and go to tailLines, so
        // they print before the index lines.
        uniqueIndices.forEach { key ->
            var constraint = "${NameUtils.indent}${strings[10]}"
            key.forEach { col -> constraint += "${col}" }
            constraint = constraint.substring(0, constraint.length - 1)
            constraint += "${strings[11]}$tableName${strings[13]}"
            key.forEach { col -> constraint += "${col}," }
            constraint = constraint.substring(0, constraint.length - 1)
            constraint += "${strings[18]}"
            tailLines.add(constraint)
        }

        // Output order is the auto-increment and unique-key lines first, then the lines from
        // insertable columns and indexes.
        sqlLines.addAll(tailLines)
        sqlLines.addAll(foreignKeys)

        return Joiner.on("\n").join(sqlLines)
    }

    private fun columnDefinition(data: ColumnConfig): String {
        val builder = StringBuilder()
        // Precision follows the name after one space, and size, when not blank, is appended with
        // no separator.
        builder.append("${NameUtils.indent}${data.columnName}").append(" ").append(data.precision)
        if (StringUtils.isNotBlank(data.size)) {
            builder.append("${data.size}")
        }

        val primaryKey = data.primaryKey
        if (primaryKey!!) {
            builder.append(strings[19])
        }

        if (!data.nullable) {
            builder.append(strings[15])
        }

        // A default is written only for a column that is not a primary key, is updatable and has a
        // non-blank defaultValue; primaryKey and updatable are also unwrapped with !!.
        if (!data.primaryKey!! && data.updatable!! && StringUtils.isNotBlank(data.defaultValue)) {
            builder.append("${strings[2]}${data.defaultValue}")
        }

        builder.append("")
        return builder.toString()
    }
}
