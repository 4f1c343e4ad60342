/*
 * Builds the SELECT text for one element and then extends it with WHERE, ORDER BY and LIMIT parts,
 * working as a SqlBuildHook. buildSql replaces the SQL held in sqlInfo with a column list, or with
 * a single table fragment when called for a parent. appendClauses only adds to whatever
 * sqlInfo.sql already holds. All fixed text comes from a table filled once at initialisation and
 * read by fixed index.
 */
package com.lorveno.codegenerator.sql.select

import com.lorveno.codegenerator.formatter.ColumnFormatter
import com.lorveno.codegenerator.query.ElementInfo
import com.lorveno.codegenerator.query.SqlInfo
import com.lorveno.codegenerator.query.model.select.ColumnModel
import com.lorveno.codegenerator.sql.ColumnNameResolver
import com.lorveno.codegenerator.sql.builder.SqlBuildHook
import com.lorveno.codegenerator.sql.builder.WhereClauseBuilder
import com.lorveno.codegenerator.util.NameUtils

object SelectSqlGenerator : SqlBuildHook{
    // Encoded SQL fragments, decoded once when the object is initialised
    private val strings: Array<String?> = arrayOfNulls<String>(24).also { table ->
        val next = decodeStrings("", 15, 109, table, 0)
        decodeStrings("", 4, 41, table, next)
    }

    /**
     * Empty hooks: no validation, preparation or finishing is done for selects.
     */
    override fun validateSql(sqlInfo: SqlInfo, elementInfo: ElementInfo) {
    }

    override fun prepareSql(sqlInfo: SqlInfo, elementInfo: ElementInfo) {
    }

    /**
     * The result replaces sqlInfo's SQL rather than adding to it.
     */
    override fun buildSql(sqlInfo: SqlInfo, elementInfo: ElementInfo, parent: Boolean) {
        val queryModel = elementInfo.queryModel
        val sql = StringBuilder()
        if (parent) {
            sql.append("\n" + NameUtils.doubleIndent() + strings[18] + elementInfo.tableName + strings[6])
            sqlInfo.setSql(sql.toString())
        } else {
            sql.append("\n" + NameUtils.doubleIndent() + strings[2])
            // The double-bang call means distinct must be non-null here, or a NullPointerException
            // is thrown.
            if (queryModel.distinct!!) {
                sql.append(strings[19])
                // This branch formats only the column names and ignores any aggregate.
                for (column in queryModel.columns) {
                    val safeColumnName = elementInfo.columnFormatter.format(column.columnName)
                    sql.append(safeColumnName + "")
                }
                // Drops the last character appended, which is the slot after the final column.
                sql.deleteCharAt(sql.length-1)
                sql.append("")
            } else {
                for (column in queryModel.columns) {
                    // Plain columns get a leading space. Aggregated ones go through appendColumn,
                    // which appends nothing for an unknown aggregate.
                    if (column.aggregate == null) {
                        sql.append(" " + elementInfo.columnFormatter.format(column.columnName) + "")
                    } else {
                        appendColumn(elementInfo.columnFormatter,sql,column)
                    }
                }
                sql.deleteCharAt(sql.length-1)
            }
            sqlInfo.setSql(sql.toString())
        }
    }


    /**
     * Each part is optional: WHERE only when present, ORDER BY only when non-null, LIMIT only when
     * positive. For example, limit 0 adds nothing, while limit 10 appends the limit fragment
     * followed by "10".
     */
    override fun appendClauses(sqlInfo: SqlInfo, elementInfo: ElementInfo) {
        val queryModel = elementInfo.queryModel
        val where = queryModel.where
        if (where != null) {
            // The builder gets this object as its hook and writes its output into sqlInfo.
            WhereClauseBuilder(this).build(queryModel.where, sqlInfo, elementInfo.conditions,
                elementInfo.columnFormatter)
        }
        val orderBy = queryModel.orderBy
        if (orderBy != null) {
            sqlInfo.setSql(sqlInfo.sql + strings[7])
            // Each entry adds a space, the formatted column, a space and its direction.
            for (i in orderBy.indices) {
                val orderColumn = orderBy[i]
                sqlInfo.setSql(sqlInfo.sql + " " + elementInfo.columnFormatter.format(orderColumn.columnName) + " " + orderColumn.direction)
                // With three entries, i = 0 and 1 get the separator and i = 2 does not.
                if (i != orderBy.size - 1) {
                    sqlInfo.setSql(sqlInfo.sql + "")
                }
            }
        }
        if (queryModel.limit > 0) {
            sqlInfo.setSql(sqlInfo.sql + strings[1] + queryModel.limit)
        }
    }


    override fun finishSql(sqlInfo: SqlInfo, elementInfo: ElementInfo) {
    }

    // Appends the aggregate expression of a column, aliased by its resolved name
    fun appendColumn(
        safeNameFormat: ColumnFormatter,
        sql: StringBuilder,
        column: ColumnModel
    ) {
        // Resolved before the null check. It becomes the second format argument after the
        // formatted column name.
        val propertyName = ColumnNameResolver.resolve(column)
        val aggregate = column.aggregate
        if (aggregate == null) {
            return
        }
        // Four table entries are compared in turn, and the first match picks the format string. A
        // value that matches none leaves sql unchanged.
        if (aggregate == strings[8]) {
            sql.append(String.format(strings[23]!!, safeNameFormat.format(column.columnName), propertyName))
        } else if (aggregate == strings[13]) {
            sql.append(String.format(strings[0]!!, safeNameFormat.format(column.columnName), propertyName))
        } else if (aggregate == strings[3]) {
            sql.append(String.format(strings[17]!!, safeNameFormat.format(column.columnName), propertyName))
        } else if (aggregate == strings[12]) {
            sql.append(String.format(strings[16]!!, safeNameFormat.format(column.columnName), propertyName))
        }
    }

    // Splits length-prefixed encoded chunks of data into out, starting at start; returns the next free index
    private fun decodeStrings(data: String, firstLength: Int, key: Int, out: Array<String?>, start: Int): Int {
        // Seven values cycled by character position (j % 7), each combined with the call's key.
        val mask = intArrayOf(108, 47, 74, 23, 104, 115, 126)
        var index = start
        var length = firstLength
        var pos = 0
        while (true) {
            // The first chunk's length comes from firstLength. Each later length is the char code
            // just after the previous chunk.
            val chars = data.substring(pos, pos + length).toCharArray()
            for (j in chars.indices) {
                // Example: key 109 at j = 8 uses mask[1] = 47, and 109 xor 47 = 66 is xored with
                // the char.
                chars[j] = (chars[j].code xor (key xor mask[j % 7])).toChar()
            }
            // Interning makes equal decoded strings share one instance.
            out[index++] = String(chars).intern()
            pos += length
            // Returns the next free slot so a second call can continue filling the same array.
            if (pos >= data.length) {
                return index
            }
            length = data[pos].code
            pos++
        }
    }

}
