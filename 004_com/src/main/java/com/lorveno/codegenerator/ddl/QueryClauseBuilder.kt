/*
 * Turns an element's query description into SQL text stored on the SqlInfo it is given, acting as
 * a SqlBuildHook. generateSelect sets the select part and replaces whatever sqlInfo.sql held.
 * generateClauses then appends the where, ordering and paging parts to that text, so it must run
 * after generateSelect. Keyword fragments come from a string table filled once when the class
 * loads, and the before, after and tail hooks do nothing.
 */
package com.lorveno.codegenerator.ddl

import com.lorveno.codegenerator.dialect.IdentifierFormatter
import com.lorveno.codegenerator.sqlapi.SqlBuildHook
import com.lorveno.codegenerator.sqlapi.WhereClauseBuilder
import com.lorveno.codegenerator.query.ElementInfo
import com.lorveno.codegenerator.query.SqlInfo
import com.lorveno.codegenerator.query.parser.model.IQueryAble
import com.lorveno.codegenerator.query.parser.model.OrderColumnExpression
import com.lorveno.codegenerator.util.NameUtils

class QueryClauseBuilder : SqlBuildHook {
    /**
     * With withPrefix the select text uses only the table alias. Otherwise it adds escaped sort
     * directions: all of them when forceRefresh is true, and only those whose column is null when
     * it is false.
     */
    override fun generateSelect(sqlInfo: SqlInfo, element: ElementInfo, withPrefix: Boolean) {
        val query: IQueryAble = element.queryInfo
        val formatter: IdentifierFormatter = element.identifierFormatter
        val str = StringBuilder()
        if (withPrefix) {
            str.append("\n" + NameUtils.doubleIndent() + strings[8] + element.tableAlias + strings[1])
        } else {
            str.append("\n" + NameUtils.doubleIndent() + strings[5])
            // The !! makes a null forceRefresh throw a NullPointerException instead of choosing a
            // branch.
            if (query.forceRefresh!!) {
                str.append(strings[12])
                for (sort in query.sorts) {
                    str.append(formatter.escapeColumnName(sort.direction) + "")
                }
                // Removes the builder's final character; with no sorts that character belongs to
                // the fixed text appended before the loop.
                str.deleteCharAt(str.length - 1)
                str.append("")
            } else {
                for (sort in query.sorts) {
                    if (sort.column == null) {
                        str.append(" " + formatter.escapeColumnName(sort.direction) + "")
                    }
                }
                str.deleteCharAt(str.length - 1)
            }
        }
        // Assigns rather than appends, so any earlier SQL on sqlInfo is discarded.
        sqlInfo.sql = str.toString()
    }

    override fun generateClauses(sqlInfo: SqlInfo, element: ElementInfo) {
        val query: IQueryAble = element.queryInfo
        if (query.conditions != null) {
            // A fresh parameter list is created before the where builder runs, so no parameters
            // from an earlier build carry over; it is only created when conditions exist.
            sqlInfo.params = mutableListOf()
            WhereClauseBuilder(this).appendWhere(query.conditions, sqlInfo, element.columnMapping, element.identifierFormatter)
        }
        if (query.expressions != null) {
            // Each ordering entry adds a space, the column escaped by the element's formatter, a
            // space and its expression, all after this fixed prefix.
            sqlInfo.sql += strings[4]

            query.expressions.forEachIndexed { index: Int, orderColumn: OrderColumnExpression ->
                sqlInfo.sql += " " + element.identifierFormatter.escapeColumnName(orderColumn.column) + " " + orderColumn.expression
                // The separator goes only between entries, never after the last one.
                if (index != query.expressions.size - 1) {
                    sqlInfo.sql += ""
                }
            }
        }

        // A positive page size wraps everything built so far: a fixed prefix, the existing SQL,
        // then a suffix, a formatted keyword, a space and the size, so pageSize 20 ends the text
        // with " 20". Zero or a negative size leaves the SQL unchanged.
        if (query.pageSize > 0) {
            var visitId = 0
            val sb = StringBuilder()
            sb.append(strings[11])
            sb.append(sqlInfo.sql)
            sb.append(
                    strings[2] + WhereClauseBuilder.formatKeyword(strings[7]) + ' ' + query.pageSize
            )
            sqlInfo.sql = sb.toString()
        }
    }

    override fun beforeBuild(sqlInfo: SqlInfo, element: ElementInfo) {
    }

    override fun afterBuild(sqlInfo: SqlInfo, element: ElementInfo) {
    }

    override fun buildTail(sqlInfo: SqlInfo, element: ElementInfo) {

    }

    companion object {
        // Encoded string table, decoded once when the class is loaded.
        private val strings: Array<String?> = decodeStrings()

        /**
         * The second segment starts at the slot count returned by the first, so its entries follow
         * on in the 15-slot table without overlap.
         */
        private fun decodeStrings(): Array<String?> {
            val table = arrayOfNulls<String>(15)
            var count = 0
            count = decodeSegment("", 4, 102, table, count)
            decodeSegment("", 9, 18, table, count)
            return table
        }

        // Each entry is stored as its characters followed by the length char of the next entry.
        private fun decodeSegment(packed: String, firstLength: Int, seed: Int, table: Array<String?>, start: Int): Int {
            var count = start
            var length = firstLength
            var pos = 0
            while (true) {
                val chars = packed.substring(pos, pos + length).toCharArray()
                for (k in chars.indices) {
                    val mask = when (k % 7) {
                        0 -> 2
                        1 -> 19
                        2 -> 51
                        3 -> 65
                        4 -> 37
                        5 -> 121
                        else -> 5
                    }
                    chars[k] = (chars[k].toInt() xor (seed xor mask)).toChar()
                }
                table[count++] = String(chars).intern()
                pos += length
                // Stops once the position reaches the end of the packed text and returns the next
                // free slot.
                if (pos >= packed.length) {
                    return count
                }
                length = packed[pos].toInt()
                pos++
            }
        }
    }
}
