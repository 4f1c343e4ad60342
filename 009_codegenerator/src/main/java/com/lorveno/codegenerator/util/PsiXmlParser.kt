package com.lorveno.codegenerator.util

import com.alibaba.druid.DbType
import com.alibaba.druid.sql.SQLUtils
import com.alibaba.druid.sql.ast.SQLStatement
import com.alibaba.druid.sql.ast.expr.SQLIdentifierExpr
import com.alibaba.druid.sql.ast.expr.SQLPropertyExpr
import com.alibaba.druid.sql.ast.statement.SQLExprTableSource
import com.alibaba.druid.sql.ast.statement.SQLSelectStatement
import com.alibaba.druid.sql.visitor.SQLASTVisitorAdapter
import com.lorveno.codegenerator.completion2.ColumnAndPredicateJavaType
import com.lorveno.codegenerator.completion2.ExtractColumnTypeContext
import com.lorveno.codegenerator.completion2.TableNameAndAlias

/**
 * The plain SQL of a select tag and what it selects: the tables with their aliases, the columns of the
 * select list, and the java type of each column from the tables' columns.
 */
object PsiXmlParser {
    /**
     * Group 1 is the refid. The tag may be self-closing or have a body, and the body is dropped
     * along with it.
     */
    private val INCLUDE = Regex("""<include\s+refid\s*=\s*"([^"]+)"[^>]*?(?:/>|>.*?</include>)""", RegexOption.DOT_MATCHES_ALL)
    /**
     * Quoted attribute values may contain < or >, so test="a > b" does not end the tag early.
     */
    private val TAG = Regex("""</?[A-Za-z][\w:.-]*(?:\s(?:[^<>"']|"[^"]*"|'[^']*')*)?/?>""")
    private val WHERE = Regex("""<where\s*>(.*?)</where>""", RegexOption.DOT_MATCHES_ALL)
    private val HASH_PARAM = Regex("""#\{[^}]*}""")
    private val DOLLAR_PARAM = Regex("""\$\{([^}]*)}""")

    /**
     * The tag's text as one line of SQL: each `<include refid>` replaced by its `<sql>` fragment (by id, or by
     * the id after the namespace), a `<where>` as `where` before its text less a leading and/or (none when empty),
     * the other tags dropped and their text kept, `#{…}` as `?`, `${x}` as `x`.
     */
    fun formatRawSql(rawSql: String, sqlIdAndValue: Map<String, String>): String {
        // Includes are expanded first, so the fragments' own tags and parameters go through the
        // same steps as the rest.
        var sql = expandIncludes(rawSql, sqlIdAndValue, 0)
        // The CDATA markers are removed but their text is kept, so "<![CDATA[ a < b ]]>" gives "a
        // < b".
        sql = sql.replace("<![CDATA[", " ").replace("]]>", " ")
        // The where is handled before other tags are dropped, so the leading and/or of its first
        // condition can still be found. For example, <where><if test="id != null">and id =
        // #{id}</if></where> ends up as "where id = ?".
        sql = WHERE.replace(sql) { match ->
            val body = TAG.replace(match.groupValues[1], " ").trim().replaceFirst(Regex("(?i)^(and|or)\\b"), "")
            if (body.isBlank()) " " else " where $body "
        }
        sql = TAG.replace(sql, " ")
        // Entities are unescaped only after the tags are gone, so "&lt;" never reads as a tag.
        // &amp; comes last, so "&amp;lt;" gives "&lt;" and not "<".
        sql = sql.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&")
        sql = HASH_PARAM.replace(sql, "?")
        // ${x} goes in as written, so "order by ${col}" gives "order by col".
        sql = DOLLAR_PARAM.replace(sql) { it.groupValues[1].trim() }
        return sql.replace(Regex("\\s+"), " ").trim()
    }

    private fun expandIncludes(text: String, sqlIdAndValue: Map<String, String>, depth: Int): String {
        // Past depth 8 expanding stops, so a fragment that includes itself keeps its include tag,
        // which the tag step then drops.
        if (depth > 8) {
            return text
        }
        return INCLUDE.replace(text) { match ->
            val refId = match.groupValues[1]
            // An unknown refid expands to nothing.
            val fragment = sqlIdAndValue[refId] ?: sqlIdAndValue[refId.substringAfterLast('.')] ?: ""
            expandIncludes(fragment, sqlIdAndValue, depth + 1)
        }
    }

    /** Every table the SQL reads, with its alias ("" when it has none); empty when the SQL doesn't parse. */
    fun parseTableName(sql: String): List<TableNameAndAlias> {
        val result = ArrayList<TableNameAndAlias>()
        val visitor = object : SQLASTVisitorAdapter() {
            override fun visit(x: SQLExprTableSource): Boolean {
                val name = x.tableName
                if (name != null) {
                    result.add(TableNameAndAlias().apply {
                        // normalize drops quoting, so `user` gives user.
                        tableName = SQLUtils.normalize(name)
                        alias = x.alias?.let { SQLUtils.normalize(it) } ?: ""
                    })
                }
                // Returning true walks on into joins and subqueries, so their tables are listed
                // too.
                return true
            }
        }
        parse(sql).forEach { it.accept(visitor) }
        return result
    }

    /**
     * The items of the first select list, in order: column name (or the expression's text), its table
     * alias and its alias; empty when the SQL doesn't parse or is no select.
     */
    fun parseColumnsFromSql(sql: String): List<ColumnAndPredicateJavaType> {
        // Only the first select statement is used; any other statements in the text are ignored.
        val select = parse(sql).firstOrNull { it is SQLSelectStatement } as SQLSelectStatement? ?: return emptyList()
        val queryBlock = select.select.firstQueryBlock ?: return emptyList()
        return queryBlock.selectList.map { item ->
            val column = ColumnAndPredicateJavaType()
            item.alias?.let { column.columnAlias = SQLUtils.normalize(it) }
            when (val expr = item.expr) {
                is SQLPropertyExpr -> {
                    column.columnName = SQLUtils.normalize(expr.name)
                    // For "u.name", the prefix is "u" and the name is "name".
                    column.columnNamePrefix = SQLUtils.normalize(expr.ownernName)
                }
                is SQLIdentifierExpr -> column.columnName = SQLUtils.normalize(expr.name)
                null -> {}
                else -> column.columnName = expr.toString()
            }
            column
        }
    }

    /**
     * Sets each column's java type to the one its table gives the column (case ignored): the table its
     * prefix names (alias or table name), else the first table holding a column of that name. Columns
     * found in no table keep their type.
     */
    fun addJavaTypeToColumns(context: ExtractColumnTypeContext) {
        val tables = context.tableNameAndAliasList
        for (column in context.columnAndPredicateJavaTypes) {
            val prefix = column.columnNamePrefix
            // Without a prefix, every table is tried in the order parsed. With one, only tables
            // whose alias or name equals it are tried.
            val candidates = if (prefix.isEmpty()) tables
            else tables.filter { it.alias.equals(prefix, true) || it.tableName.equals(prefix, true) }
            for (table in candidates) {
                // Keys are lower-case table names. A table missing from the map is skipped.
                val info = context.tableColumnTypeInfo[table.tableName.lowercase()]
                    ?.firstOrNull { it.columnName.equals(column.columnName, true) } ?: continue
                column.predictJavaType = info.javaType
                break
            }
        }
    }

    private fun parse(sql: String): List<SQLStatement> = try {
        // Always parsed as MySQL. SQL that fails to parse gives an empty list.
        SQLUtils.parseStatements(sql, DbType.mysql)
    } catch (e: Exception) {
        emptyList()
    }
}
