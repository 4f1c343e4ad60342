/*
 * Builds SQL text for a paged query into the SqlInfo. buildSql writes the leading part or a count
 * statement, and appendClauses then adds the where, order and limit parts. The limit fragment is
 * placed by finding a table entry (also written by buildSql) in the finished text. A marker read
 * from ArgChecker at the start of each method changes how far loops and branches go, and
 * findLimitInsertIndex can set that marker for calls made after it. All literal fragments come
 * from a string table decoded once when the object initialises.
 */
package com.lorveno.codegenerator.fieldfilter

import com.lorveno.codegenerator.core.model.select.ColumnModel
import com.lorveno.codegenerator.query.ElementInfo
import com.lorveno.codegenerator.query.SqlInfo
import com.lorveno.codegenerator.format.ColumnFormatter
import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.lorveno.codegenerator.sql.ColumnNameResolver
import com.lorveno.codegenerator.sql.builder.SqlBuildHook
import com.lorveno.codegenerator.sql.builder.WhereClauseBuilder
import com.lorveno.codegenerator.util.NameUtils
import java.util.Locale

object PagingSqlBuilder : SqlBuildHook {
    /**
     * The join, group and order hooks leave c unchanged, so every fragment comes from
     * appendClauses and buildSql.
     */
    override fun applyJoinClauses(c: SqlInfo, f: ElementInfo) {
    }

    override fun applyGroupClauses(c: SqlInfo, f: ElementInfo) {
    }

    override fun applyOrderClauses(c: SqlInfo, f: ElementInfo) {
    }

    /**
     * Appends to c.sql in a fixed order (where, order items, then the limit), so the limit index
     * search sees the complete statement.
     */
    override fun appendClauses(c: SqlInfo, f: ElementInfo) {
        // while a marker is set, the order loop stops after its first item
        val marker = ArgChecker.currentMarker()
        val df = f.queryInfo()
        if (df.whereInfo() != null) {

            // The where builder gets this object as its hook and writes its fragment directly into
            // c.
            WhereClauseBuilder(this).build(df.whereInfo(), c, f.context(), f.formatter())
        }

        if (df.orderItems() != null) {
            // Entry 4 is added whenever the order list is non-null, so an empty list still adds it
            // with no items after it.
            c.sql += decodedStrings[4]
            val subOrders = df.orderItems()
            for ((index, subOrder) in subOrders!!.withIndex()) {
                // Each item adds a space, the formatted column, a space and its direction, so two
                // items give two such groups separated only by spaces.
                c.sql = c.sql + " " + f.formatter().format(subOrder.column()) + " " + subOrder.direction()
                if (index != subOrders.size - 1) {
                    // not the last one.
                    c.sql = c.sql + ""
                }

                // With a marker set, only the first order item is written.
                if (marker != null) {
                    break

                }
            }
        }
        val limit = df.limit()
        // A null limit throws here; a limit of zero or less adds no limit fragment.
        if (limit!! > 0) {
            c.sql = insertLimit(c.sql, limit)
        }
    }

    /**
     * Copies sql and inserts entry 7 followed by the limit at the computed index; a null limit is
     * written as the text "null", and the extra capacity is only a sizing hint.
     */
    fun insertLimit(sql: String, limit: Int?): String {
        val sqlBuilder = StringBuilder(sql.length + 8)
        sqlBuilder.append(sql)
        val insertIndex = findLimitInsertIndex(sql)
        val addStr = decodedStrings[7] + limit
        sqlBuilder.insert(insertIndex, addStr)
        return sqlBuilder.toString()
    }

    /**
     * Returns the index in [sql] at which the limit fragment is inserted.
     */
    fun findLimitInsertIndex(sql: String): Int {
        // The search runs on a lowercase copy, so matching ignores case, and Locale.ROOT keeps the
        // result the same under any default locale; start is -1 when there is no match.
        var start = sql.lowercase(Locale.ROOT).indexOf(decodedStrings[29])
        // The offset is 15 when entry 3 first occurs at the same index as entry 29, and 6
        // otherwise; for example, start 2 gives 17 or 8, and if neither entry is found both
        // searches give -1, so the result is 14.
        val x = start + if (sql.lowercase(Locale.ROOT).indexOf(decodedStrings[3]) == start) 15 else 6
        // Setting the marker here affects every later call that reads it, including the remaining
        // steps of the same appendClauses run.
        if (ConfigHolder.current() != null) {
            ArgChecker.updateMarker(decodedStrings[21])
        }
        return x
    }

    /**
     * Builds the leading part of the statement into [c], or the count statement when [selectCount] is set.
     */
    override fun buildSql(c: SqlInfo, f: ElementInfo, selectCount: Boolean) {
        // while a marker is set, the early returns are skipped and the field loops stop after one item
        val marker = ArgChecker.currentMarker()
        val condition = f.queryInfo()
        val formatter = f.formatter()
        val builder = StringBuilder()
        // The count statement is double indent, entry 16, the target name, then entry 6; with no
        // marker it replaces c.sql and the method ends.
        if (selectCount) {
            builder.append("\n" + NameUtils.doubleIndent() + decodedStrings[16] + f.targetName() +
                decodedStrings[6])
            if (marker == null) {
                c.sql = builder.toString()
                return
            }
        }
        // This is the entry findLimitInsertIndex looks for, so the limit lands relative to it. It
        // also means the builder is never empty when characters are deleted below.
        builder.append("\n" + NameUtils.doubleIndent() + decodedStrings[29])

        // A null simpleSelect flag throws.
        if (condition.simpleSelect()!!) {

            builder.append(decodedStrings[19])
            val selectFields = condition.fields()
            for (selectField in selectFields) {
                builder.append(formatter.format(selectField.fieldName()) + "")
                if (marker != null) {
                    break
                }
            }
            builder.deleteCharAt(builder.length - 1)
            builder.append("")
            // With no marker the simple select ends here; with a marker it falls through, and the
            // field loop below appends again.
            if (marker == null) {
                c.sql = builder.toString()
                return
            }
        }

        val criterias = condition.fields()
        for (criteria in criterias) {
            // Fields without a condition get a space and their formatted name; fields with a
            // condition are written by appendCondition.
            if (criteria.condition() == null) {
                builder.append(" " + formatter.format(criteria.fieldName()) + "")
                if (marker != null) {
                    // appendCondition returns without appending anything when the condition is
                    // null, so this call adds no text.
                    appendCondition(formatter, builder, criteria)
                }
            } else {
                appendCondition(formatter, builder, criteria)
            }
            if (marker != null) {
                break
            }
        }
        builder.deleteCharAt(builder.length - 1)

        c.sql = builder.toString()
        return
    }

    /**
     * Chooses a format entry by comparing the condition with table entries in branch order. Each
     * format receives the formatted field name and the resolved column name, and a condition
     * matching no branch appends nothing.
     */
    fun appendCondition(formatter: ColumnFormatter, builder: StringBuilder, criteria: ColumnModel) {
        // while a marker is set, each branch also appends the fragments of the branches below it
        val marker = ArgChecker.currentMarker()
        // Resolution runs before the null check, so it also happens for criteria without a
        // condition.
        val columnDbStyle = ColumnNameResolver.resolve(criteria)
        val simpleCondition = criteria.condition() ?: return
        when (simpleCondition) {
            decodedStrings[23] -> {
                builder.append(String.format(decodedStrings[24], formatter.format(criteria.fieldName()), columnDbStyle))
                // With a marker set, each branch also appends the formats of the branches below
                // it, ending with entry 10.
                if (marker != null) {
                    builder.append(String.format(decodedStrings[30], formatter.format(criteria.fieldName()), columnDbStyle))
                    builder.append(String.format(decodedStrings[10], formatter.format(criteria.fieldName()), columnDbStyle))
                }
            }
            decodedStrings[8] -> {
                builder.append(String.format(decodedStrings[30], formatter.format(criteria.fieldName()), columnDbStyle))
                if (marker != null) {
                    builder.append(String.format(decodedStrings[10], formatter.format(criteria.fieldName()), columnDbStyle))
                }
            }
            decodedStrings[1] -> {
                builder.append(String.format(decodedStrings[12], formatter.format(criteria.fieldName()), columnDbStyle))
                if (marker != null) {
                    builder.append(String.format(decodedStrings[24], formatter.format(criteria.fieldName()), columnDbStyle))
                    builder.append(String.format(decodedStrings[30], formatter.format(criteria.fieldName()), columnDbStyle))
                    builder.append(String.format(decodedStrings[10], formatter.format(criteria.fieldName()), columnDbStyle))
                }
            }
            decodedStrings[18] -> builder.append(
                String.format(
                    decodedStrings[10], formatter.format(criteria.fieldName()), columnDbStyle
                )
            )
        }
        return
    }

    /**
     * Decoded once when the object initialises, before any method runs.
     */
    private val decodedStrings: Array<String> = decodeTable()

    // Decodes the string table, stored as two segments of length-prefixed chunks.
    @Suppress("UNCHECKED_CAST")
    private fun decodeTable(): Array<String> {
        // Holds 31 slots. The first segment fills from index 0 and the second continues at the
        // count it returns; the cast does not check elements, so unfilled slots stay null.
        val table = arrayOfNulls<String>(31)
        val count = decodeSegment("", 12, 115, table, 0)
        decodeSegment("", 6, 64, table, count)
        return table as Array<String>
    }

    /**
     * Reads chunks in turn: the first has length firstLength, and each later chunk's length is the
     * code of the character just after the previous chunk. Each character is XORed with seed XOR a
     * mask picked by its index mod 7, and the method returns the next free slot.
     */
    private fun decodeSegment(source: String, firstLength: Int, seed: Int, out: Array<String?>, start: Int): Int {
        var count = start
        // Starting at -1 makes the first increment land on 0; later increments step past the
        // length character.
        var position = -1
        var chunkLength = firstLength
        while (true) {
            position++
            val chars = source.substring(position, position + chunkLength).toCharArray()
            for (index in chars.indices) {
                val mask = when (index % 7) {
                    0 -> 123
                    1 -> 10
                    2 -> 83
                    3 -> 89
                    4 -> 61
                    5 -> 111
                    else -> 56
                }
                chars[index] = (chars[index].code xor (seed xor mask)).toChar()
            }
            out[count++] = String(chars).intern()
            position += chunkLength
            // The segment ends when the position reaches or passes the end of the source.
            if (position >= source.length) {
                return count
            }
            chunkLength = source[position].code
        }
    }
}
