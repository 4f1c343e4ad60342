/*
 * Turns parsed table metadata into a multi-line create-table script, and hands class parsing and
 * field type resolution to helper objects. buildCreateTableSql walks the columns once. It writes
 * each column definition straight to the output and gathers index, unique-key and comment lines in
 * side lists. It then appends unique keys, the primary key line and its comment, indexes and
 * column comments, in that fixed order. All fixed text fragments come from the strings array,
 * which is filled once when the object initializes.
 */
package com.lorveno.codegenerator.ddl

import com.lorveno.codegenerator.database.TableInfo
import com.lorveno.codegenerator.database.handler.ClassTableParser
import com.lorveno.codegenerator.database.handler.DatabaseHandler
import com.lorveno.codegenerator.model.ColumnInfo
import com.lorveno.codegenerator.model.type.FieldTypeInfo
import com.lorveno.codegenerator.generate.model.TableData
import com.lorveno.codegenerator.util.Constants
import com.lorveno.codegenerator.util.DateUtil
import com.google.common.base.Joiner
import com.google.common.collect.Lists
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import java.util.Date
import org.apache.commons.lang.StringUtils

object TableDdlGenerator : DatabaseHandler {
    // Each blob holds encoded entries; every entry after the first is prefixed by its length.
    private val strings: Array<String> = run {
        // The cast at the end treats all 39 slots as non-null, so the blobs together must fill
        // every slot.
        val decoded = arrayOfNulls<String>(39)
        var count = 0
        // Each triple holds a blob, the length of its first entry, and a per-blob key that is
        // mixed into every character's mask.
        for ((blob, firstLength, key) in listOf(Triple("", 0x1d, 124), Triple("", 9, 113))) {
            var length = firstLength
            var pos = -1
            while (true) {
                pos++
                val chars = blob.substring(pos, pos + length).toCharArray()
                for (j in chars.indices) {
                    // The mask repeats every seven characters within an entry, so position 8 uses
                    // the same mask as position 1 (118).
                    val mask = when (j % 7) {
                        0 -> 117
                        1 -> 118
                        2 -> 36
                        3 -> 18
                        4 -> 55
                        5 -> 127
                        else -> 18
                    }
                    // Each character is XORed with key xor mask; for example, position 0 of the
                    // first blob uses 124 xor 117.
                    chars[j] = (chars[j].toInt() xor (key xor mask)).toChar()
                }
                decoded[count++] = String(chars).intern()
                pos += length
                if (pos >= blob.length) break
                // The character after each entry is read as the next entry's length, and the pos++
                // at the top of the loop steps past it.
                length = blob[pos].toInt()
            }
        }
        @Suppress("UNCHECKED_CAST")
        decoded as Array<String>
    }

    override fun toTableInfo(pc: PsiClass?): TableInfo {
        // Parsing goes through the shared tableParser, which is built with TypeRegistry.
        return tableParser.parse(pc)
    }

    override fun resolveFieldMeta(field: PsiField): List<FieldTypeInfo> {
        return FieldTypeResolver.resolveFieldTypes(field)
    }

    override fun buildCreateTableSql(tableData: TableData): String {
        val tableName = tableData.tableName
        val columns = tableData.getColumns()
        val indexes = tableData.getIndexes()
        val uniques = tableData.getUniqueKeys()
        val primaryKey = tableData.getPrimaryKey()
        val result: MutableList<String> = Lists.newArrayList<String>()


        // The header line formats the current date through the pattern in strings[30].
        result.add(String.format(strings[30], DateUtil.formatDate(Date())))
        result.add(strings[19] + tableName + strings[24])
        result.add(strings[12] + tableName + '(')

        // 1. column def
        val indexDefLines: MutableList<String> = Lists.newArrayList<String>()
        val unionIndexDefLines: MutableList<String> = Lists.newArrayList<String>()
        val columnCommentDefLines: MutableList<String> = Lists.newArrayList<String>()
        for (column in columns) {
            val columnDef: String = buildColumnDefinition(column)
            result.add(columnDef)
            // The !! throws NullPointerException if insertable is null; insertable columns each
            // get a single-column index line.
            if (column.insertable!!) {
                indexDefLines.add(
                    strings[14] + column.columnName + strings[17] + tableName + strings[10] + column.columnName + strings[21]
                )
            }
            // Auto-increment columns each get a single-column unique-key line.
            if (column.isAutoIncrement!!) {
                unionIndexDefLines.add(Constants.indent + strings[4] + column.columnName + strings[22] + column.columnName + strings[29])
            }
            if (StringUtils.isNotBlank(column.comment)) {
                columnCommentDefLines.add(
                    strings[20] + tableName + "" + column.columnName + strings[23] + column.comment + strings[15]
                )
            }
        }

        // 2. indexes def
        for (indexColumns in indexes) {
            var indexColumnName = strings[14]
            for (columnName in indexColumns) {
                indexColumnName += columnName + ""
            }
            indexColumnName = indexColumnName.substring(0, indexColumnName.length - 1)
            var indexColumnPart = indexColumnName + strings[17] + tableName + strings[10]
            for (string in indexColumns) {
                indexColumnPart += string + ','
            }
            // Drops the trailing comma, so "a,b," becomes "a,b" before the closing fragment is
            // added.
            indexColumnPart = indexColumnPart.substring(0, indexColumnPart.length - 1)
            indexColumnPart = indexColumnPart + strings[21]
            indexDefLines.add(indexColumnPart)
        }

        // 3. unique keys
        for (uniqueColumns in uniques) {
            var indexColumnName = Constants.indent + strings[4]
            for (columnName in uniqueColumns) {
                indexColumnName += columnName + ""
            }
            indexColumnName = indexColumnName.substring(0, indexColumnName.length - 1)
            var indexColumnPart = indexColumnName + strings[22]
            for (string in uniqueColumns) {
                indexColumnPart += string + ','
            }
            indexColumnPart = indexColumnPart.substring(0, indexColumnPart.length - 1)
            indexColumnPart += strings[29]
            unionIndexDefLines.add(indexColumnPart)
        }

        // key def
        result.addAll(unionIndexDefLines)

        // 4. primary key def
        result.add(Constants.indent + strings[38] + tableName + strings[18] + primaryKey.columnName + strings[3])

        // The comment block uses the table name several times and the primary key column once.
        val primaryKeyComment: String = buildColumnComment(tableName, primaryKey.columnName)
        result.add(primaryKeyComment)

        // 5. index def
        result.addAll(indexDefLines)

        // 6. column comment def

        result.addAll(columnCommentDefLines)
        // Lines are joined with newlines and no trailing newline, so an empty side list adds
        // nothing.
        return Joiner.on("\n").join(result)
    }

    /**
     * Builds one column line: indent, name and precision, then an optional size, an optional
     * default and a not-null fragment.
     */
    private fun buildColumnDefinition(column: ColumnInfo): String {
        val columnDef = StringBuilder()
        columnDef.append(Constants.indent).append(column.columnName).append(" ")
            .append(column.precision)

        // add size
        if (StringUtils.isNotBlank(column.size)) {
            columnDef.append("" + column.size + "")
        }

        // default value only for updatable columns that are not the primary key
        if (!column.primaryKey && column.updatable!!) {
            if (StringUtils.isNotBlank(column.defaultValue)) {
                // for default values.
                columnDef.append(strings[25] + column.defaultValue)
            }
        }
        // Only non-nullable columns get the not-null fragment.
        if (!column.nullable) {
            columnDef.append(strings[37])
        }
        columnDef.append("")
        return columnDef.toString()
    }

    private fun buildColumnComment(tableName: String, columnName: String): String {
        val primaryKeyComment =
            (strings[13] + tableName + strings[28] + strings[16] + tableName + strings[7] + strings[34]
                    + tableName + "\n" + strings[8] + strings[35] + strings[6] + tableName + strings[11] + columnName
                    + strings[36] + strings[33])
        return primaryKeyComment
    }


    /**
     * Declared after strings, so it is initialized once strings is already built.
     */
    val tableParser: ClassTableParser = ClassTableParser(TypeRegistry)
}
