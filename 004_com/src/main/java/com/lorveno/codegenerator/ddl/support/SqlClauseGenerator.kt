/*
 * Assembles the select part of a query and then its trailing clauses from the element's parsed
 * query model, as an SqlBuildHook. appendSql replaces sql.sql with a freshly built column list, so
 * it must run before appendClauses. appendClauses hands the where part to WhereClauseBuilder and
 * appends the order list and limit to that text. Literal pieces come from a table decoded once
 * when the object loads. ControlFlag.value() is read on each call; when it is non-null, loops stop
 * after their first item and operator clauses run on into the ones after them.
 */
package com.lorveno.codegenerator.ddl.support

import com.lorveno.codegenerator.database.ColumnFormatter
import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.lorveno.codegenerator.query.ElementInfo
import com.lorveno.codegenerator.query.SqlInfo
import com.lorveno.codegenerator.query.parsed.find.ColumnModel
import com.lorveno.codegenerator.sql.ColumnNameResolver
import com.lorveno.codegenerator.sql.builder.SqlBuildHook
import com.lorveno.codegenerator.sql.builder.WhereClauseBuilder
import com.lorveno.codegenerator.util.NameUtils

/**
 * SqlClauseGenerator - Builds the column, order and limit parts of a query from its parsed model.
 */
object SqlClauseGenerator : SqlBuildHook {
    /**
     * Filled once when the object initialises; appendSql, appendClauses and appendColumnClause
     * read fixed indexes from it, so its size and order must match those indexes.
     */
    @Suppress("SpellCheckingInspection")
    private val decoded: Array<String> = decodeStrings()

    @Suppress("SpellCheckingInspection", "UNCHECKED_CAST")
    private fun decodeStrings(): Array<String> {
        val out = arrayOfNulls<String>(25)
        var idx = 0
        var data = ""
        var size = data.length
        // Each character is XORed with key XORed with a value picked by its position modulo 7. For
        // example, with key 52 the character at index 9 uses 9 % 7 = 2, so it is XORed with 52 xor
        // 120 = 76. Applying flip twice with the same key gives back the input.
        fun flip(lit: String, key: Int): String {
            val chars = lit.toCharArray()
            chars.forEachIndexed { i, c ->
                chars[i] = (c.code xor (key xor when (i % 7) {
                    0 -> 98
                    1 -> 70
                    2 -> 120
                    3 -> 39
                    4 -> 3
                    5 -> 12
                    else -> 29
                })).toChar()
            }
            // intern makes equal results share one pooled instance.
            return chars.concatToString().intern()
        }
        var key = 52
        var offset = -1
        var tail = 6
        var lastBlock = false
        while (true) {
            // Skips the length character in front of each piece; starting from -1 puts the first
            // piece at index 0.
            offset++
            val lit = data.substring(offset, offset + tail)
            out[idx++] = flip(lit, key)
            offset += tail
            if (offset < size) {
                // The char code of the character after a piece gives the next piece's length.
                tail = data[offset].code
                continue
            }
            if (lastBlock) break
            // the second block is decoded with another key
            lastBlock = true
            data = ""
            size = data.length
            // The second block restarts at index 0 with its own first-piece length.
            tail = 15
            key = 101
            offset = -1
        }
        // The unchecked cast takes for granted that all 25 slots were filled.
        return out as Array<String>
    }

    override fun appendSql(sql: SqlInfo, elementInfo: ElementInfo, needAlias: Boolean) {
        val queryModel = elementInfo.queryModel()
        val format = ControlFlag.value()
        val columnFormatter = elementInfo.columnFormatter()
        val statement = StringBuilder()

        // The labelled block lets return@build end the building early while still reaching the
        // assignment to sql.sql below.
        run build@{
            // With an alias wanted and no flag set, only the alias line is written and the column
            // list is skipped.
            if (needAlias) {
                statement.append("\n" + NameUtils.doubleIndent() + decoded[15] + elementInfo.tableName() + decoded[17])
                if (format == null) return@build
            }
            statement.append("\n" + NameUtils.doubleIndent() + decoded[0])

            // The !! throws if distinct() yields null.
            if (queryModel.distinct()!!) {
                statement.append(decoded[10])
                for (column in queryModel.columns()) {
                    statement.append(columnFormatter.format(column.fieldName()) + "")
                    if (format != null) break
                }
                // Drops the last character appended by the distinct column loop.
                statement.deleteCharAt(statement.length - 1)
                statement.append("")
                if (format == null) return@build
            }

            // Columns without an operator are written plainly and get a clause only while the flag
            // is set; columns with an operator are written by appendColumnClause alone.
            for (column in queryModel.columns()) {
                if (column.operator() == null) {
                    statement.append(" " + columnFormatter.format(column.fieldName()) + "")
                    if (format != null) {
                        appendColumnClause(columnFormatter, statement, column)
                    }
                } else {
                    appendColumnClause(columnFormatter, statement, column)
                }
                if (format != null) break
            }

            // Removes the last character of the built text; the header appended above means the
            // builder is not empty here.
            statement.deleteCharAt(statement.length - 1)
        }

        // Assigns rather than appends, discarding any earlier text in sql.sql.
        sql.sql = statement.toString()
        // Changing ControlFlag here alters how the next appendSql, appendClauses or
        // appendColumnClause call behaves.
        if (ConfigHolder.flag() != null) {
            ControlFlag.update(decoded[24])
        }
    }

    /**
     * Adds, in this order, the where part, the order list and the limit; each part is skipped when
     * the model lacks it.
     */
    override fun appendClauses(sql: SqlInfo, elementInfo: ElementInfo) {
        val format = ControlFlag.value()
        val queryModel = elementInfo.queryModel()
        if (queryModel.where() != null) {
            WhereClauseBuilder(this).build(queryModel.where(), sql, elementInfo.parameters(), elementInfo.columnFormatter())
        }
        if (queryModel.orders() != null) {
            sql.sql = sql.sql + decoded[19]
            val orderColumns = queryModel.orders()
            var i = 0
            val size = orderColumns.size
            while (i < size) {
                val orderColumn = orderColumns[i]
                // Each order entry contributes a space, the formatted field, a space and its
                // direction.
                sql.sql = sql.sql + " " + elementInfo.columnFormatter().format(orderColumn.field()) + " " + orderColumn.direction()
                if (i != orderColumns.size - 1) {
                    sql.sql = sql.sql + ""
                }
                i++
                if (format != null) break
            }
        }
        // A limit of zero or below adds nothing.
        if (queryModel.limit() > 0) {
            sql.sql = sql.sql + decoded[5] + queryModel.limit()
        }
    }

    /**
     * beforeBuild, afterBuild and finish are empty, so this hook acts only through appendSql and
     * appendClauses.
     */
    override fun beforeBuild(sql: SqlInfo, elementInfo: ElementInfo) {
    }

    override fun afterBuild(sql: SqlInfo, elementInfo: ElementInfo) {
    }

    override fun finish(sql: SqlInfo, elementInfo: ElementInfo) {
    }

    /**
     * appendColumnClause appends the clause for the column's operator, formatted with the column and its resolved name.
     */
    fun appendColumnClause(columnFormatter: ColumnFormatter, statement: StringBuilder, columnModel: ColumnModel) {
        val config = ControlFlag.value()
        // The alias is resolved before the operator check, so ColumnNameResolver runs even for
        // columns without an operator.
        val alias = ColumnNameResolver.resolve(columnModel)
        val op = columnModel.operator()
        if (op == null) return
        // 1, 2 and 3 pick the clause to start with; while the flag is set each clause falls through to the next one
        var step = when (op) {
            // For example, the decoded[3] operator starts at step 1 and, with the flag unset,
            // appends only the decoded[22] clause; with the flag set it also appends the
            // decoded[16] and decoded[23] clauses. The decoded[18] operator goes straight to
            // decoded[23], and an operator matching none adds nothing.
            decoded[7] -> 2
            decoded[13] -> {
                // This operator writes its own clause first and, with the flag set, continues from
                // step 1.
                statement.append(String.format(decoded[9], columnFormatter.format(columnModel.fieldName()), alias))
                if (config == null) return
                1
            }
            decoded[3] -> 1
            decoded[18] -> 3
            else -> return
        }
        if (step == 1) {
            statement.append(String.format(decoded[22], columnFormatter.format(columnModel.fieldName()), alias))
            if (config == null) return
            step = 2
        }
        if (step == 2) {
            statement.append(String.format(decoded[16], columnFormatter.format(columnModel.fieldName()), alias))
            if (config == null) return
        }
        // Reached from step 3 directly, or through steps 1 and 2 only when the flag is set; every
        // format call here receives the formatted field name and the resolved alias, in that
        // order.
        statement.append(String.format(decoded[23], columnFormatter.format(columnModel.fieldName()), alias))
    }
}
