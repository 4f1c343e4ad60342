/*
 * Builds MySQL-style CREATE TABLE text from table metadata. Column extraction is handed to
 * ArgChecker, and class analysis to a SelectSqlGenerator. Every SQL fragment is read by index from
 * a string table decoded once when the object initializes. generateCreateTableSql emits header
 * lines, then one line per column from buildColumnLine. After those come the per-column index
 * lines, composite indexes, unique keys, the primary key and a closing line, all joined with
 * newlines. buildColumnLine resolves the column type through ArgChecker and then appends size,
 * flag and default fragments according to the column config.
 */
package com.lorveno.codegenerator.sql.select

import com.lorveno.codegenerator.config.ColumnConfig
import com.lorveno.codegenerator.config.model.ColumnMetadata
import com.lorveno.codegenerator.generate.model.TableData
import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.metadata.ClassInfo
import com.lorveno.codegenerator.codegen.dialect.DdlBuilder
import com.lorveno.codegenerator.sql.select.SelectSqlGenerator
import com.lorveno.codegenerator.util.DateFormats
import com.lorveno.codegenerator.util.NameUtils
import com.google.common.base.Joiner
import com.google.common.collect.Lists
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import org.apache.commons.lang.StringUtils
import java.util.Date

object MysqlDdlGenerator : DdlBuilder {

    /**
     * Declared before the other fields, so it is filled first. Every numeric index used elsewhere
     * in this object refers to the position an entry gets during decoding.
     */
    private val strings: Array<String> = decodeStrings()

    private val classGenerator: SelectSqlGenerator = SelectSqlGenerator(ComponentProvider)

    // The string table is stored as two segments of length-prefixed entries, each xored with its own key.
    private fun decodeStrings(): Array<String> {
        val table = arrayOfNulls<String>(31)
        var count = 0
        // Each triple holds a segment's data, the length of its first entry and its key. The
        // length of each later entry is read from the single character just before that entry.
        val segments = listOf(Triple("", 9, 98), Triple("", 29, 101))
        for ((data, firstLength, key) in segments) {
            var length = firstLength
            var pos = 0
            while (true) {
                val chars = data.substring(pos, pos + length).toCharArray()
                for (j in chars.indices) {
                    val mask = when (j % 7) {
                        0 -> 111
                        1 -> 4
                        2 -> 109
                        3 -> 123
                        4 -> 95
                        5 -> 14
                        else -> 85
                    }
                    // Each character is xored with the segment key combined with a mask that
                    // repeats every seven positions.
                    chars[j] = (chars[j].toInt() xor (key xor mask)).toChar()
                }
                table[count++] = String(chars).intern()
                pos += length
                // A segment ends once the read position reaches its data length. The 31-slot table
                // must hold the entries of both segments, or the write at the next index throws.
                if (pos >= data.length) break
                length = data[pos].toInt()
                pos++
            }
        }
        @Suppress("UNCHECKED_CAST")
        return table as Array<String>
    }

    override fun extractColumns(col: PsiField): List<ColumnMetadata> {
        return ArgChecker.parseColumns(col)
    }

    override fun generateCreateTableSql(gen: TableData): String {
        val tableName = gen.tableName
        val columnInfos = gen.columns
        val indexList = gen.indexes
        val uniqueList = gen.uniqueKeys
        val pkInfo = gen.primaryKey
        val profile = gen.profile

        val lines = Lists.newArrayList<String>()
        val nowTableName = NameUtils.quote(tableName, strings[6])
        val nowDate = DateFormats.format(Date())
        lines.add(String.format(strings[7], nowDate))
        lines.add(strings[12] + nowTableName + ";")
        lines.add(strings[13] + nowTableName + "(")

        val additional = Lists.newArrayList<String>()
        // Column lines keep the list order. Per-column index lines are collected separately and
        // added only after every column line.
        for (col in columnInfos) {
            val singleCol = buildColumnLine(col, profile)
            lines.add(singleCol)
            // hasIndex returns a nullable Boolean, so a null value throws a NullPointerException
            // here.
            if (col.hasIndex()!!) {
                additional.add(NameUtils.INDENT + strings[9] + col.columnName + strings[28])
            }
        }
        lines.addAll(additional)
        if (indexList.isNotEmpty()) {
            for (cols in indexList) {
                var index = strings[16]
                for (col in cols) {
                    index += col + ""
                }
                index = index.substring(0, index.length - 1)
                index = index + strings[15]
                // Joins the key's columns with commas and then drops the trailing comma. For
                // example, [a, b] becomes "a,b," and then "a,b".
                for (col in cols) {
                    index += col + ","
                }
                index = index.substring(0, index.length - 1)
                lines.add(index + strings[28])
            }
        }

        if (uniqueList.isNotEmpty()) {
            for (cols in uniqueList) {
                var uniqueIndex = strings[24]

                for (col in cols) {
                    uniqueIndex += col + ""
                }
                uniqueIndex = uniqueIndex.substring(0, uniqueIndex.length - 1)
                uniqueIndex = uniqueIndex + strings[15]
                for (col in cols) {
                    uniqueIndex += col + ","
                }
                uniqueIndex = uniqueIndex.substring(0, uniqueIndex.length - 1)
                lines.add(uniqueIndex + strings[28])
            }
        }
        // The primary key line always comes after all index and unique lines. Its column name is
        // quoted the same way as the column lines.
        lines.add(NameUtils.INDENT + strings[10] + NameUtils.quote(pkInfo.columnName, strings[6]) + "")
        // The closing line is formatted from two table entries plus the raw, unquoted table name.
        lines.add(String.format(strings[8], strings[5], strings[22], tableName))
        return Joiner.on("\n").join(lines)
    }

    override fun getClassInfo(pc: PsiClass): ClassInfo {
        return classGenerator.analyze(pc)
    }

    private fun buildColumnLine(column: ColumnConfig, profile: Profile?): String {
        val builder = StringBuilder()
        // The resolved type is printed on the line and also decides, through skipsDefaultNull,
        // whether the default-null fragment is written.
        val typeInfo = ArgChecker.resolveType(column.fieldTypeName())
        builder.append(NameUtils.INDENT).append(NameUtils.quote(column.columnName, strings[6])).append(" ").append(typeInfo.type)
        // Size is added only when it is not blank. A null or whitespace-only size adds nothing.
        if (StringUtils.isNotBlank(column.size)) {
            builder.append(strings[27] + column.size + "")
        }
        if (typeInfo.isUnsigned) {
            builder.append(strings[23])
        }
        if (column.isAutoIncrement()!!) {
            builder.append(strings[18])
        }
        // can not be null
        if (!column.isNullable()) {
            builder.append(strings[4])
        }
        // default value.
        if (!column.isDefaultNull()) {
            if (column.hasDefaultValue()!! && StringUtils.isNotBlank(column.defaultValue)) {
                builder.append(strings[0] + column.defaultValue)
            }
        }
        // Default-null columns get this fragment unless their resolved type is the text, blob or
        // long-text type.
        if (column.isDefaultNull()!! && !skipsDefaultNull(typeInfo.type)) {
            builder.append(strings[3])
        }
        // Every column line ends with the comment fragment wrapped around column.comment, whatever
        // flags were set.
        builder.append(strings[2] + column.comment + strings[26])
        return builder.toString()
    }

    /**
     * Compares exactly against KeywordsHolder's text, blob and long-text type names. A type that
     * differs only in letter case does not match.
     */
    private fun skipsDefaultNull(s: String): Boolean {
        return if (s == KeywordsHolder.textType() || s == KeywordsHolder.blobType()) {
            true
        } else s == KeywordsHolder.longTextType()
    }
}
