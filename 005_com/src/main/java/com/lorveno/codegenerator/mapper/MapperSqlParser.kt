/*
 * Predicts Java types for the columns a MyBatis mapper statement selects, and renders the
 * statement's dynamic XML into plain SQL. renderElements walks the tag's PSI children and expands
 * if, choose, include, trim, where, foreach and set into text, with applyAffixes handling the
 * trim-style rules. parseMapperTag builds that text and then takes one of two paths. When a
 * DialectProvider extension is registered, it resolves column references against the IDE database
 * model. Otherwise it cuts out the SELECT list and parses it with a Druid dialect parser.
 * fillColumnTypes matches columns to table metadata through the prefixes and aliases found by
 * collectTableAliases, and the collector methods gather if/when tests and #{…}/${…} placeholders,
 * following includes into sql fragments of the same file.
 */
package com.lorveno.codegenerator.mapper

import com.alibaba.druid.DbType
import com.alibaba.druid.sql.dialect.db2.parser.DB2StatementParser
import com.alibaba.druid.sql.dialect.h2.parser.H2StatementParser
import com.alibaba.druid.sql.dialect.mysql.parser.MySqlStatementParser
import com.alibaba.druid.sql.dialect.oracle.parser.OracleStatementParser
import com.alibaba.druid.sql.dialect.postgresql.parser.PGSQLStatementParser
import com.alibaba.druid.sql.dialect.sqlserver.parser.SQLServerStatementParser
import com.alibaba.druid.util.JdbcUtils
import com.lorveno.codegenerator.completion2.CacheHolder
import com.lorveno.codegenerator.completion2.ColumnAndPredicateJavaType
import com.lorveno.codegenerator.completion2.ColumnTypeInfo
import com.lorveno.codegenerator.completion2.ExtractColumnTypeContext
import com.lorveno.codegenerator.completion2.TableNameAndAlias
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.dialect.DialectProvider
import com.lorveno.codegenerator.jdbc.JdbcTypeMapper
import com.lorveno.codegenerator.injector.SqlFragmentParser
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.nullcompare.NullCompareSupport
import com.lorveno.codegenerator.util.SetUtils
import com.lorveno.codegenerator.view.assign.ConnectionTypeLookup
import com.lorveno.codegenerator.sqlcolumn.SelectColumnVisitor
import com.google.common.base.Joiner
import com.intellij.database.model.DasColumn
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText
import com.intellij.sql.psi.SqlAsExpression
import com.intellij.sql.psi.SqlFunctionCallExpression
import com.intellij.sql.psi.SqlReferenceExpression
import org.apache.commons.lang3.StringUtils
import org.mybatis.generator.api.IntrospectedColumn
import org.mybatis.generator.internal.types.JavaTypeResolverDefaultImpl
import java.sql.JDBCType
import java.util.Locale
import java.util.Properties
import java.util.regex.Pattern

/**
 * Holds no state, so every method depends only on its arguments, the PSI it is given and the
 * settings it reads.
 */
object MapperSqlParser {
    /**
     * Fills predictJavaType on each column in place, trying three sources in order: the table
     * named by the column's prefix, then any table with a column of that name, then guesses from
     * aggregate function names. A column that none of these resolve keeps whatever predictJavaType
     * it already had.
     */
    fun fillColumnTypes(context: ExtractColumnTypeContext) {
        val columns = context.columnAndPredicateJavaTypes
        val tableColumns = context.tableColumnTypeInfo
        val tableAliases = context.tableNameAndAliasList
        val iterator = columns.iterator()

        while (iterator.hasNext()) {
            var resolved = false
            val column = iterator.next()
            val name = column.columnName
            // The prefix can be either an alias or a table name. For "u.name", a list entry with
            // alias "u" or table name "u" matches, and the first such entry in list order wins.
            if (StringUtils.isNotBlank(column.columnNamePrefix)) {
                var tableName: String? = null
                val aliasIterator = tableAliases.iterator()

                while (aliasIterator.hasNext()) {
                    val tableAlias = aliasIterator.next()
                    if (tableAlias.alias.equals(column.columnNamePrefix, ignoreCase = true)
                        || tableAlias.tableName.equals(column.columnNamePrefix, ignoreCase = true)
                    ) {
                        tableName = tableAlias.tableName
                        break
                    }
                }

                if (tableName != null) {
                    // The lookup uses the lowercased table name, so a table is found here only if
                    // the map keys are lowercase.
                    val entries = tableColumns[tableName.lowercase()]
                    if (entries != null) {
                        val entryIterator = entries.iterator()
                        while (entryIterator.hasNext()) {
                            val entry = entryIterator.next()
                            if (entry.columnName.equals(name, ignoreCase = true)) {
                                column.predictJavaType = entry.javaType
                                resolved = true
                                break
                            }
                        }
                    }
                }
            }

            // Fall back to any table that has a column of the same name
            if (!resolved) {
                // The first table in key order that has a column of this name wins. With two
                // tables that both have an "id" column, the map's iteration order decides which
                // Java type is used.
                val tableNameIterator = tableColumns.keys.iterator()
                while (tableNameIterator.hasNext()) {
                    val key = tableNameIterator.next()
                    val entries = tableColumns[key]
                    if (entries == null) {
                        continue
                    }
                    var entryResolved = false
                    val entryIterator = entries.iterator()
                    while (entryIterator.hasNext()) {
                        val entry = entryIterator.next()
                        if (entry.columnName.equals(name, ignoreCase = true)) {
                            column.predictJavaType = entry.javaType
                            entryResolved = true
                            break
                        }
                    }
                    if (entryResolved) {
                        resolved = true
                        break
                    }
                }
            }

            // Only columns that no table column matches reach the name-based guesses.
            if (!resolved) {
                inferAggregateType(column, tableColumns)
            }
        }
    }

    /**
     * Compares only the start of the lowercased column text, so "count(*)" gives Long and
     * "sum(amount)" gives BigDecimal. Any name beginning with these letters also matches, so a
     * plain column "count_total" gets Long too. If no prefix fits, the type is left untouched.
     */
    fun inferAggregateType(column: ColumnAndPredicateJavaType, tableEntries: Map<String, List<ColumnTypeInfo>>) {
        val name = column.columnName.lowercase()
        if (name.startsWith("count")) {
            column.predictJavaType = "java.lang.Long"
        } else if (name.startsWith("concat")) {
            column.predictJavaType = "java.lang.String"
        } else if (name.startsWith("sum")) {
            column.predictJavaType = "java.math.BigDecimal"
        } else if (name.startsWith("max") || name.startsWith("min")) {
            // For max/min, the result type is borrowed from whichever table column is named inside
            // the call, e.g. "max(t.price)" takes the type of a "price" column.
            column.predictJavaType = findMatchingJavaType(name, tableEntries)
        } else if (Regex("""^date\W+.*""").matches(name)) {
            column.predictJavaType = "java.util.Date"
        }
    }

    /**
     * Splits the name into word tokens and returns the Java type of the first table column, in map
     * order, whose lowercased name is one of those tokens. For "max(t.price)" the tokens are [max,
     * t, price], so a "price" column of any table decides the type. String is returned when
     * nothing matches.
     */
    private fun findMatchingJavaType(columnName: String, tableEntries: Map<String, List<ColumnTypeInfo>>): String {
        var javaType = "java.lang.String"
        val identifiers = splitIdentifiers(columnName)

        for (tableName in tableEntries.keys) {
            val entries = tableEntries[tableName]
            if (entries == null) {
                continue
            }
            val entryIterator = entries.iterator()
            while (entryIterator.hasNext()) {
                val entry = entryIterator.next()
                val id = entry.columnName.lowercase()
                // The tokens are compared as given, so this matches case-insensitively only
                // because inferAggregateType passes an already lowercased name.
                if (identifiers.contains(id)) {
                    return entry.javaType
                }
            }
        }
        return javaType
    }

    /**
     * Returns the runs of word characters in order, e.g. "(a.b)" becomes [a, b].
     */
    fun splitIdentifiers(columnName: String): List<String> {
        // A leading or trailing delimiter produces empty strings from split, and the blank check
        // below drops them.
        val parts = columnName.split(Regex("\\W+"))
        var result: MutableList<String> = mutableListOf()

        parts.toMutableList().forEach{
            if (it.isNotBlank()) {
                result.add(it)
            }


        }

        return result
    }

    /**
     * Replaces each self-closing include tag whose refid is in double quotes with the fragment
     * text mapped to that refid, then trims the result. For example, `<include refid="cols"/>`
     * with cols mapped to "id, name" becomes "id, name". Tags whose refid is not in the map stay
     * as they are.
     */
    fun expandIncludes(sql: String, includeMap: Map<String, String>): String {
        // Matches only the form `<include refid="…"/>`. Include tags with other attributes, single
        // quotes or a separate closing tag are not expanded.
        val matcher = Pattern.compile("""<include[\s]+refid[\s]*=[\s]*"[^"]+"[\s]*/>""").matcher(sql)
        var expanded = sql

        while (matcher.find()) {
            // Offsets come from the original text, while replacements are applied to the growing
            // copy. Text from an inserted fragment is therefore never scanned again, so includes
            // nested inside a fragment remain.
            val includeText = sql.substring(matcher.start(), matcher.end())
            // The refid is whatever lies between the first and last double quote of the matched
            // tag.
            val refId = includeText.substring(includeText.indexOf("\"") + 1, includeText.lastIndexOf("\""))
            if (includeMap.containsKey(refId)) {
                val include = includeMap.getValue(refId)
                // Replaces every identical copy of the tag text at once, so a repeated include is
                // expanded on its first match.
                expanded = expanded.replace(includeText, include, ignoreCase = false)
            }
        }

        return expanded.trim()
    }

    /**
     * Carriage return is not counted, so "\r\n" keeps its '\r' when whitespace is collapsed.
     */
    fun isWhitespace(ch: Char): Boolean {
        return ' ' == ch || '\n' == ch || '\t' == ch
    }

    /**
     * Collects aliased tables first (FROM … AS x, then JOIN … AS x), then unaliased FROM and JOIN
     * tables with an empty alias. fillColumnTypes takes the first matching entry, so this order
     * gives explicit aliases precedence.
     */
    fun collectTableAliases(sql: String): List<TableNameAndAlias> {
        val aliases = ArrayList<TableNameAndAlias>()
        val lowerSql = sql.lowercase()
        // The alias collectors match on the lowercased text but read tokens from the original at
        // the same offsets, so table names and aliases keep their case.
        aliases.addAll(collectFromAliases(lowerSql, sql))
        aliases.addAll(collectJoinAliases(lowerSql, sql))
        // A table written "FROM user AS u" is not collected again here, because the negative
        // lookahead rejects a following "as".
        aliases.addAll(collectFromTables(lowerSql, sql))
        aliases.addAll(collectJoinTables(lowerSql, sql))
        return aliases
    }

    /**
     * Records each "join <table> " not followed by "as" as a table with an empty alias. For
     * example, "JOIN orders o ON" yields table "orders". The table name must be followed by a
     * space, so a join at the very end of the text is not found.
     */
    private fun collectJoinTables(lowerSql: String, sql: String): ArrayList<TableNameAndAlias> {
        val aliases = ArrayList<TableNameAndAlias>()
        // The pattern expects single spaces, so whitespace runs are collapsed first. Offsets then
        // refer to the collapsed text, which is why tokens are taken from it rather than from the
        // original.
        val normalized = collapseWhitespace(sql)
        // The lookahead rejects any next word starting with "as", not only the keyword itself.
        val matcher = Pattern.compile("join [\\w]+ (?!as)").matcher(normalized.lowercase())

        while (matcher.find()) {
            val startIndex = matcher.start()
            val endIndex = matcher.end()
            val newLowerSql = normalized.lowercase()
            val matchString = newLowerSql.substring(startIndex, endIndex)
            println("the match string is:" + matchString)
            // The match ends with a space, so split gives [join, table, ""] and the table name is
            // always the second token.
            val tokens = normalized.substring(startIndex, endIndex).split(Regex("[\\s]+"))
            val alias = TableNameAndAlias()
            alias.tableName = tokens[1]
            alias.alias = ""
            aliases.add(alias)
        }

        return aliases
    }

    /**
     * Works like collectJoinTables but for "from <table> ". For example, "select * from user
     * where" yields table "user" with an empty alias.
     */
    fun collectFromTables(lowerSql: String, sql: String): ArrayList<TableNameAndAlias> {
        val aliases = ArrayList<TableNameAndAlias>()
        val normalized = collapseWhitespace(sql)
        val matcher = Pattern.compile("from [\\w]+ (?!as)").matcher(normalized.lowercase())

        while (matcher.find()) {
            val startIndex = matcher.start()
            val endIndex = matcher.end()
            val newLowerSql = normalized.lowercase()
            val matchString = newLowerSql.substring(startIndex, endIndex)
            println("the match string is:" + matchString)
            val tokens = normalized.substring(startIndex, endIndex).split(Regex("[\\s]+"))
            val alias = TableNameAndAlias()
            alias.tableName = tokens[1]
            alias.alias = ""
            aliases.add(alias)
        }

        return aliases
    }

    /**
     * Turns each run of spaces, tabs and newlines into a single space, e.g. "from\n\t user"
     * becomes "from user". The result is shorter, so offsets into it do not map back to the input.
     */
    private fun collapseWhitespace(sql: String): String {
        val builder = StringBuilder()
        var previousWhitespace = false

        for (ch in sql) {
            if (isWhitespace(ch)) {
                if (!previousWhitespace) {
                    builder.append(" ")
                    previousWhitespace = true
                }
            } else {
                builder.append(ch)
                previousWhitespace = false
            }
        }

        return builder.toString()
    }

    /**
     * Finds "from <table> as <alias>" with any whitespace between the words. For example, "FROM
     * user AS u" splits into [FROM, user, AS, u], giving table "user" and alias "u". An alias
     * without AS is not caught here.
     */
    fun collectFromAliases(lowerSql: String, sql: String): ArrayList<TableNameAndAlias> {
        val aliases = ArrayList<TableNameAndAlias>()
        // The pattern runs on the lowercased text. It is paired with substrings of the original
        // text at the same offsets.
        val matcher = Pattern.compile("from[\\s]+[\\w]+[\\s]+as[\\s]+[\\w]+").matcher(lowerSql)

        while (matcher.find()) {
            val startIndex = matcher.start()
            val endIndex = matcher.end()
            val matchString = lowerSql.substring(startIndex, endIndex)
            println("the match string is:" + matchString)
            val tokens = sql.substring(startIndex, endIndex).split(Regex("[\\s]+"))
            val alias = TableNameAndAlias()
            alias.tableName = tokens[1]
            alias.alias = tokens[3]
            aliases.add(alias)
        }

        return aliases
    }

    /**
     * The JOIN counterpart of collectFromAliases. For example, "JOIN dept AS d" gives table "dept"
     * and alias "d".
     */
    fun collectJoinAliases(lowerSql: String, sql: String): ArrayList<TableNameAndAlias> {
        val aliases = ArrayList<TableNameAndAlias>()
        val matcher = Pattern.compile("join[\\s]+[\\w]+[\\s]+as[\\s]+[\\w]+").matcher(lowerSql)

        while (matcher.find()) {
            val startIndex = matcher.start()
            val endIndex = matcher.end()
            val matchString = lowerSql.substring(startIndex, endIndex)
            println("the match string is:" + matchString)
            val tokens = sql.substring(startIndex, endIndex).split(Regex("[\\s]+"))
            val alias = TableNameAndAlias()
            alias.tableName = tokens[1]
            alias.alias = tokens[3]
            aliases.add(alias)
        }

        return aliases
    }

    /**
     * Cuts the text at the first whole-word "on", or failing that at the first "where". "on" is
     * searched first over the whole text, so "a join b on x where y" becomes "a join b ".
     */
    fun stripTrailingClauses(selectPart: String): String {
        val lowerSql = selectPart.lowercase()
        // The search runs on the lowercased copy, and the index is applied to the original;
        // lowercasing does not move these ASCII keywords.
        val onIndex = SetUtils.indexOfRegex(lowerSql, "\\bon\\b")
        if (onIndex != -1) {
            return selectPart.substring(0, onIndex)
        }

        val whereIndex = SetUtils.indexOfRegex(lowerSql, "\\bwhere\\b")
        return if (whereIndex != -1) selectPart.substring(0, whereIndex) else selectPart
    }

    /**
     * Returns the rendered SQL together with the predicted columns. cdata is prepended only for
     * the Druid parsing path and is not part of the returned SQL.
     */
    fun parseMapperTag(select: XmlTag, cdata: String = ""): Pair<String, List<ColumnAndPredicateJavaType>> {
        // allChildren is true, so every if and when body is rendered regardless of its test. The
        // full statement is used for column extraction.
        val sql = renderElements(select.children, LinkedHashMap(), LinkedHashSet(), true, null)
        // When any dialect provider is registered, types come from resolving the statement's
        // column references against the database model, and Druid is not used.
        if (DialectProvider.EXTENSION_POINT.extensions.isNotEmpty()) {
            val references = NullCompareSupport.ColumnListBuilder.collectReferences(select.project, select)
            val columns = ArrayList<ColumnAndPredicateJavaType>()
            for (reference in references) {
                val column = ColumnAndPredicateJavaType()
                val columnName = reference.name
                column.columnName = columnName
                column.columnAlias = ""
                column.predictJavaType = "java.lang.String"
                column.columnNamePrefix = ""
                column.predictJavaType = resolveColumnType(reference)
                columns.add(column)
            }

            return Pair(sql, columns)
        }

        // Requires the project to report a database type; the !! throws if it is null.
        val databaseType = ConnectionTypeLookup.getDatabaseType(select.project)!!
        val dbType = dbTypeOf(databaseType)
        // cdata goes in front of the rendered text, so a SELECT inside it is found before one in
        // the rendered body.
        val parsedColumns = parseSelectColumns(cdata + sql, dbType)
        return Pair(sql, parsedColumns)
    }

    /**
     * Resolves a reference PSI element to a Java type name. A plain column reference resolves
     * through the database model. An AS expression is handled through its first function call or,
     * without one, its first column reference. Every unresolved case and every exception ends in
     * String.
     */
    private fun resolveColumnType(reference: NullCompareSupport.ColumnReference): String {
        try {
            val element: PsiElement = reference.element
            if (element is SqlReferenceExpression) {
                val resolved = element.resolve()
                if (resolved is DasColumn) {
                    return toJavaType(resolved)
                }
            } else if (element is SqlAsExpression) {
                // Only a direct child function call counts. A call nested deeper falls into the
                // column-reference branch below.
                var function = PsiTreeUtil.getChildOfType(element, SqlFunctionCallExpression::class.java)
                if (function == null) {
                    val reference = PsiTreeUtil.findChildOfType(element, SqlReferenceExpression::class.java)
                    if (reference != null) {
                        val resolved = reference.resolve()
                        if (resolved is DasColumn) {
                            return toJavaType(resolved)
                        }
                    }

                    return "java.lang.String"
                } else {
                    // The whole call text is lowercased, arguments included, so only its start
                    // decides the case: "count(id)" gives Long and "sum(x)" gives BigDecimal.
                    val name = function.text.lowercase()
                    if (name.startsWith("count")) {
                        return "java.lang.Long"
                    } else if (name.startsWith("concat")) {
                        return "java.lang.String"
                    } else if (name.startsWith("sum")) {
                        return "java.math.BigDecimal"
                    } else {
                        // avg, max and min all take the type of the first column referenced in
                        // their arguments and fall back to Long. Other names go on to the date
                        // check.
                        if (!name.startsWith("max") && !name.startsWith("min")) {
                            if (name.startsWith("avg")) {
                                val reference = PsiTreeUtil.findChildOfType(function.parameterList, SqlReferenceExpression::class.java)
                                if (reference != null) {
                                    val resolved = reference.resolve()
                                    if (resolved is DasColumn) {
                                        return toJavaType(resolved)
                                    }
                                }

                                // Reached for avg when no argument resolves to a column.
                                return "java.lang.Long"
                            } else if (Regex("""^date\W+.*""").matches(name)) {
                                return "java.util.Date"
                            }
                        } else {
                            val reference = PsiTreeUtil.findChildOfType(function.parameterList, SqlReferenceExpression::class.java)
                            if (reference != null) {
                                val resolved = reference.resolve()
                                if (resolved is DasColumn) {
                                    return toJavaType(resolved)
                                }
                            }

                            return "java.lang.Long"
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }

        // Covers function names that match no rule, elements of any other kind, and exceptions
        // swallowed by the catch, including those thrown by toJavaType.
        return "java.lang.String"
    }

    /**
     * Maps a database-model column to a Java type. The type name and the configured database give
     * a JDBC type name, and MyBatis Generator's default resolver turns that into a Java type using
     * the column's size and scale.
     */
    private fun toJavaType(dasColumn: DasColumn): String {
        val dasType = dasColumn.dataType
        val useLocal = SettingsProvider.getProfile().usejava8LocalDateTimeEct
        val db = SettingsProvider.getProfile().database
        val jdbc = JdbcTypeMapper.resolveJdbcType(dasType.typeName, db)
        // The JDBC type's Java type as MyBatis Generator maps it (integral DECIMAL/NUMERIC narrowed
        // by size, java.time types when useLocal). Throws if no Java type is found for the JDBC type.
        val column = IntrospectedColumn()
        // The name must be a java.sql.JDBCType constant. valueOf throws on any other name, and the
        // !! throws when no name is found; resolveColumnType turns both into String.
        column.jdbcType = JDBCType.valueOf(jdbc!!).vendorTypeNumber
        column.length = dasType.size
        column.scale = dasType.scale
        val resolver = JavaTypeResolverDefaultImpl()
        val properties = Properties()
        // Passed as "true" or "false", taken from the java8 date-time setting.
        properties.setProperty("useJSR310Types", useLocal.toString())
        resolver.addConfigurationProperties(properties)
        return resolver.calculateJavaType(column)!!.fullyQualifiedName
    }

    /**
     * Matches the database name exactly, case included. Any unlisted name, or different
     * capitalisation, uses the MySQL parser type.
     */
    private fun dbTypeOf(databaseType: String): DbType {
        return when (databaseType) {
            "Oracle" -> JdbcUtils.ORACLE
            "Sqlite" -> JdbcUtils.DERBY
            "SqlServer" -> JdbcUtils.SQL_SERVER
            "PostgreSQL" -> JdbcUtils.POSTGRESQL
            "MySql" -> JdbcUtils.MYSQL
            else -> JdbcUtils.MYSQL
        }
    }

    /**
     * Extracts the select list and parses it for columns. It drops a leading WITH clause, finds
     * the first whole-word SELECT, and finds the first FROM outside parentheses. The text between
     * them goes to the dialect parser, and SelectColumnVisitor reports the columns. Parse errors
     * are not caught here and reach the caller.
     */
    fun parseSelectColumns(sql: String, dbType: DbType): List<ColumnAndPredicateJavaType> {
        val columns = ArrayList<ColumnAndPredicateJavaType>()
        // Without this, the first SELECT found would be the one inside a common table expression.
        val cleanedSql = stripWithClause(sql, false)
        val lowerSql = cleanedSql.lowercase()
        val selectIndex = SetUtils.indexOfRegex(lowerSql, "\\bselect\\b")
        SetUtils.indexOfRegex(lowerSql, "\\bunion\\b")
        // Search FROM only outside of parentheses so sub-queries are skipped
        val maskedSql = maskParentheses(lowerSql)
        // Masking keeps positions, so an index in the masked text is also valid in cleanedSql. For
        // "select id, (select max(x) from t2) m from t1", the inner "from" is masked and the outer
        // one is found.
        var fromIndex = SetUtils.indexOfRegex(maskedSql, "\\bfrom\\b")
        if (selectIndex == -1) {
            return columns
        } else {
            // With no top-level FROM, everything from SELECT to the end is parsed as the select
            // list.
            if (fromIndex == -1) {
                fromIndex = cleanedSql.length
            }

            // Only the SELECT keyword and its column list are parsed; FROM and everything after it
            // are left out.
            var selectPart = cleanedSql.substring(selectIndex, fromIndex).trim()
            // Chooses the Druid parser for the dialect; Derby and any unlisted type use the MySQL
            // parser.
            val parser = if (dbType == JdbcUtils.MYSQL) {
                MySqlStatementParser(selectPart)
            } else if (dbType == JdbcUtils.ORACLE) {
                OracleStatementParser(selectPart)
            } else if (dbType == JdbcUtils.H2) {
                H2StatementParser(selectPart)
            } else if (dbType == JdbcUtils.SQL_SERVER) {
                SQLServerStatementParser(selectPart)
            } else if (dbType == JdbcUtils.POSTGRESQL) {
                PGSQLStatementParser(selectPart)
            } else if (dbType == JdbcUtils.DB2) {
                DB2StatementParser(selectPart)
            } else if (dbType == JdbcUtils.DERBY) {
                MySqlStatementParser(selectPart)
            } else {
                MySqlStatementParser(selectPart)
            }

            // Parses only the first statement in the text.
            val statement = parser.parseStatement()
            val visitor = SelectColumnVisitor()
            statement.accept(visitor)
            columns.addAll(visitor.columns!!)
            return columns
        }
    }

    /** Replaces every character inside parentheses with 'x', keeping the length unchanged. */
    fun maskParentheses(sql: String): String {
        // Trace: "count(a) x" becomes "countxx) x". The opening parenthesis is masked because
        // depth is already 1 when it is written, and the closing one is kept at depth 0.
        var result = ""
        var depth = 0

        val iterator = sql.iterator()
        while (iterator.hasNext()) {
            val ch = iterator.next()
            if (ch == '(') {
                depth++
            } else if (ch == ')') {
                depth--
            }

            // Once depth drops below zero on an unmatched ')', later characters are copied
            // unmasked until it climbs back above zero.
            result = if (depth > 0) "${result}x" else result + ch
        }

        return result
    }

    /**
     * Removes one pair of matching outer quotes of a single kind, e.g. "`user`" becomes "user" and
     * "[order]" becomes "order". Mismatched or absent quotes leave the name as it is.
     */
    fun unquote(name: String): String {
        return when {
            name.startsWith("`") && name.endsWith("`") -> name.substring(1, name.length - 1)
            name.startsWith("\"") && name.endsWith("\"") -> name.substring(1, name.length - 1)
            name.startsWith("[") && name.endsWith("]") -> name.substring(1, name.length - 1)
            name.startsWith("'") && name.endsWith("'") -> name.substring(1, name.length - 1)
            else -> name
        }
    }

    /**
     * Returns the text after the parenthesis that closes the first '('. For example, "a as (select
     * (1)) select x" gives " select x". Returns null when there is no '(' or the parentheses never
     * balance.
     */
    private fun restAfterParentheses(sql: String): String? {
        val start = sql.indexOf("(")
        if (start == -1) {
            return null
        } else {
            var depth = 1

            // depth starts at 1 for the first '(', so nested pairs inside it are skipped.
            for (i in start + 1 until sql.length) {
                if (sql[i] == '(') {
                    depth++
                } else if (sql[i] == ')') {
                    depth--
                }

                if (depth == 0) {
                    return sql.substring(i + 1)
                }
            }

            return null
        }
    }

    /** Drops the common table expressions of a leading WITH clause. */
    fun stripWithClause(sql: String, found: Boolean): String {
        // found is true only after one common table expression has been removed. A leading comma
        // then means another one follows, and its parenthesized body is skipped too. Trace: "with
        // a as (select 1), b as (select 2) select * from a" first leaves ", b as (select 2) select
        // * from a", then " select * from a", which has no comma or WITH and is returned.
        if (found && sql.trim().startsWith(",")) {
            // If the parentheses of a later expression never balance, the text left at that step
            // is returned, not the caller's original SQL.
            val rest = sql.substring(sql.indexOf(","))
            val cleaned = restAfterParentheses(rest) ?: return sql
            return stripWithClause(cleaned, true)
        } else {
            // A whole-word "with" is matched only at the start of the text, after any whitespace,
            // and is dropped along with the expression.
            // If the parentheses after it never balance, the text is returned unchanged.
            val withMatcher = Pattern.compile("^\\s*with\\b", Pattern.CASE_INSENSITIVE).matcher(sql)
            if (!withMatcher.find()) {
                return sql
            } else {
                val start = withMatcher.start()
                val rest = sql.substring(start)
                val cleaned = restAfterParentheses(rest) ?: return sql
                return stripWithClause(cleaned, true)
            }
        }
    }

    /**
     * Expands includes and then removes XML comments, if tags (keeping their bodies) and every
     * whole-word DISTINCT. For example, "select distinct name" becomes "select  name". Other
     * dynamic tags such as where or choose stay in the text.
     */
    fun cleanMapperSql(sql: String, includes: Map<String, String>): String {
        var cleaned = expandIncludes(sql, includes)
        // The lazy quantifier ends each comment at its own closing marker, and [\s\S] lets a
        // comment span lines.
        cleaned = cleaned.replace("<!--[\\s\\S]*?-->".toRegex(), "")
        // The opening tag is removed with its attributes and the closing tag separately, so the
        // body text of every if is kept whether or not its test would pass.
        cleaned = cleaned.replace("<\\s*if[^>]*>".toRegex(), "")
        cleaned = cleaned.replace("</if>".toRegex(), "")
        // Also removes the word in any other position, such as inside a count(distinct x).
        cleaned = cleaned.replace("\\bdistinct\\b".toRegex(RegexOption.IGNORE_CASE), "")
        return cleaned
    }

    /**
     * Splits a single select field into alias, table prefix and column name. "u.name AS userName"
     * gives alias "userName", prefix "u" and name "name". A prefix is set only when the text
     * before the first dot is one word.
     */
    fun parseColumnAlias(part: String): ColumnAndPredicateJavaType {
        val column = ColumnAndPredicateJavaType()
        val pattern = Pattern.compile("\\s+as\\s+", Pattern.CASE_INSENSITIVE)
        // The split is case-insensitive and needs whitespace on both sides of AS. Only the first
        // two parts are used.
        val parts = pattern.toRegex().split(part, 0)
        var main = part
        if (parts.size > 1) {
            column.columnAlias = parts[1].toString()
            main = parts[0].toString()
        }

        // Only the first dot counts, so "s.t.c" gives prefix "s" and name "t.c".
        val dotIndex = main.indexOf(".")
        if (dotIndex != -1) {
            val tableOrAlias = main.substring(0, dotIndex)
            // For "concat(a.x, b.y)" the text before the dot is "concat(a", which is not a single
            // word, so the whole expression becomes the name.
            if (Regex("\\w+").matches(tableOrAlias)) {
                column.columnNamePrefix = tableOrAlias
                column.columnName = main.substring(dotIndex + 1)
            } else {
                column.columnName = main
            }
        } else {
            column.columnName = main
        }

        return column
    }

    /**
     * Splits a select list at commas outside parentheses, e.g. "id, concat(a, b) as full, name"
     * gives [id, concat(a, b) as full, name]. Quotes are not tracked, so a comma inside a string
     * literal also splits.
     */
    fun splitTopLevelCommas(selectText: String): List<String> {
        val fields = ArrayList<String>()
        // State 0 skips whitespace before a field starts; state 1 is inside a field.
        var state = 0
        var depth = 0
        var current = StringBuilder()

        val iterator = selectText.iterator()
        while (iterator.hasNext()) {
            val ch = iterator.next()
            when (state) {
                // A field may begin with '(', and its depth is counted from the first character.
                0 -> if (ch == '(') {
                    depth++
                    current.append(ch)
                    state = 1
                } else if (!isWhitespace(ch)) {
                    current.append(ch)
                    state = 1
                }

                // Only a comma at depth 0 ends a field. Deeper commas are copied into it.
                1 -> if (ch == ',') {
                    if (depth == 0) {
                        fields.add(current.toString().trim())
                        current = StringBuilder()
                        state = 0
                    } else {
                        current.append(ch)
                        state = 1
                    }
                } else if (ch == '(') {
                    depth++
                    current.append(ch)
                    state = 1
                } else if (ch == ')') {
                    depth--
                    current.append(ch)
                    state = 1
                } else {
                    current.append(ch)
                    state = 1
                }
            }
        }

        // The last field has no trailing comma, so it is added here unless it is blank.
        val tail = current.toString()
        if (StringUtils.isNotBlank(tail)) {
            fields.add(tail.trim())
        }

        return fields
    }

    /**
     * Walks the tags depth-first and adds each non-blank if or when test to result, in document
     * order. It also follows include tags into sql fragments of the same file. Text nodes are
     * skipped.
     */
    private fun collectConditionTests(children: Array<PsiElement>, result: MutableSet<String>) {
        for (child in children) {
            if (child is XmlTag) {
                if (child.name == "if" || child.name == "when") {
                    val test = child.getAttributeValue("test")
                    // SetUtils.findInSet is checked before adding, so a test it reports as already
                    // present is not added a second time.
                    if (test != null && test.isNotBlank() && SetUtils.findInSet(test, result) == null) {
                        result.add(test)
                    }
                }

                // An include is followed into its fragment and then falls through to the recursion
                // below, which also visits the include tag's own children.
                if (child.name == "include") {
                    val refId = child.getAttributeValue("refid")
                    if (refId != null && refId.isNotBlank()) {
                        val file = child.containingFile as XmlFile
                        val fragment = XmlMapperUtil.findSqlFragmentTag(file, refId)
                        if (fragment != null) {
                            collectConditionTests(fragment.children, result)
                        }
                    }
                }

                // Recursing into every tag is what reaches if and when tags nested under where,
                // trim, choose or foreach.
                collectConditionTests(child.children, result)
            }
        }
    }

    /**
     * Returns the distinct if/when test expressions of the statement, in document order.
     */
    fun collectParameterNames(select: XmlTag): LinkedHashSet<String> {
        val result = LinkedHashSet<String>()
        val children = select.children
        collectConditionTests(children, result)
        return result
    }

    /**
     * Returns each distinct #{…} and ${…} placeholder of the statement in full form, with the ${…}
     * ones of a text node listed before its #{…} ones.
     */
    fun collectConditionNames(select: XmlTag): LinkedHashSet<String> {
        val result = LinkedHashSet<String>()
        val children = select.children
        collectPlaceholderNames(children, result)
        return result
    }

    /**
     * Renders the statement with only the conditions set true in params.flags, then substitutes
     * parameter text and normalizes line endings. For example, a key "#{id}" mapped to "1" turns
     * "where id = #{id}" into "where id = 1".
     */
    fun renderSql(select: XmlTag, params: CacheHolder): String {
        val children = select.children
        val conditions = params.flags
        // allChildren is false, so an if body is rendered only when its test maps to a flag that
        // is true.
        var sql = renderElements(children, conditions, conditions.keys, false, null)
        // Keys are replaced in map order with plain, case-sensitive text replacement, so a key
        // that occurs inside another key's text can change that key's substitution.
        val parameterIterator = params.values.keys.iterator()

        while (parameterIterator.hasNext()) {
            val key = parameterIterator.next()
            val value = params.values.getValue(key)
            sql = sql.replace(key, value, ignoreCase = false)
        }

        // Text nodes can carry Windows line endings, and these become "\n" before trimming.
        sql = sql.replace("\r\n", "\n")
        return sql.trim()
    }

    /** Renders MyBatis dynamic tags into plain SQL, optionally limited to elements overlapping a text range. */
    fun renderElements(
        children: Array<PsiElement>,
        conditions: Map<String, Boolean>,
        paramNames: Set<String>,
        allChildren: Boolean,
        selectText: TextRange? = null
    ): String {
        // When selectText is set, the children must be in document order: rendering stops at the
        // first child starting at or after the range end, and children ending before the range
        // start are skipped. A child that overlaps the range is rendered whole.
        val result = StringBuilder()
        val iterator = children.iterator()

        while (iterator.hasNext()) {
            val child = iterator.next()
            if (selectText != null) {
                val range = child.textRange
                if (range.startOffset >= selectText.endOffset) {
                    return result.toString()
                }

                if (range.endOffset <= selectText.startOffset) {
                    continue
                }
            }

            if (child is XmlTag) {
                if (child.name == "if") {
                    val test = child.getAttributeValue("test")
                    if (test != null && test.isNotBlank()) {
                        // allChildren renders every if body with a non-blank test; otherwise the
                        // test is looked up with findInSet and must map to a true flag.
                        if (allChildren) {
                            result.append(renderElements(child.children, conditions, paramNames, allChildren, selectText))
                        } else {
                            // A test that findInSet maps to no known parameter name is treated as
                            // false and its body is dropped.
                            val paramName = SetUtils.findInSet(test, paramNames)
                            if (paramName != null && conditions[paramName] == true) {
                                result.append(renderElements(child.children, conditions, paramNames, false, selectText))
                            }
                        }
                    }
                } else if (child.name == "choose") {
                    // Mirrors MyBatis choose: at most one branch renders. With allChildren true,
                    // the first when with a non-blank test always renders, so otherwise is then
                    // never used.
                    var rendered = false
                    val chooseIterator = child.children.iterator()

                    while (chooseIterator.hasNext()) {
                        val nested = chooseIterator.next()
                        if (nested is XmlTag) {
                            if (!rendered && nested.name == "when") {
                                val whenTest = nested.getAttributeValue("test")
                                if (whenTest != null && whenTest.isNotBlank()) {
                                    val paramName = SetUtils.findInSet(whenTest, paramNames)
                                    if (allChildren || paramName != null && conditions[paramName] == true) {
                                        result.append(renderElements(nested.children, conditions, paramNames, allChildren, selectText))
                                        rendered = true
                                    }
                                }
                            }

                            // otherwise renders only if no earlier when rendered.
                            if (!rendered && nested.name == "otherwise") {
                                result.append(renderElements(nested.children, conditions, paramNames, false, selectText))
                                rendered = true
                            }
                        }
                    }
                } else if (child.name == "include") {
                    val refId = child.getAttributeValue("refid")
                    if (refId != null && refId.isNotBlank()) {
                        val file = child.containingFile as XmlFile
                        val fragment = XmlMapperUtil.findSqlFragmentTag(file, refId)
                        if (fragment != null) {
                            result.append(renderElements(fragment.children, conditions, paramNames, allChildren, selectText))
                        }
                    }
                } else if (child.name == "trim") {
                    val rendered = renderElements(child.children, conditions, paramNames, allChildren, selectText)
                    val prefixOverrides = child.getAttributeValue("prefixOverrides")
                    val suffixOverrides = child.getAttributeValue("suffixOverrides")
                    val prefix = child.getAttributeValue("prefix")
                    val suffix = child.getAttributeValue("suffix")
                    result.append(applyAffixes(rendered, prefixOverrides, suffixOverrides, prefix, suffix))
                } else if (child.name == "where") {
                    val rendered = renderElements(child.children, conditions, paramNames, allChildren, selectText)
                    // The override list is AND and OR, each followed by a space, newline, carriage
                    // return or tab, joined with '|' for SqlFragmentParser.splitKeywords. The
                    // items are upper case because the rendered text is compared in upper case.
                    val prefixOverrides = Joiner.on("|").join(
                        "AND ", "OR ", "AND\n", "OR\n", "AND\r", "OR\r", "AND\t", "OR\t"
                    )
                    result.append(applyAffixes(rendered, prefixOverrides, null, "WHERE", null))
                } else if (child.name == "foreach") {
                    // The body is rendered once and wrapped in open and close. No iteration takes
                    // place and separators are not added.
                    val rendered = renderElements(child.children, conditions, paramNames, allChildren, selectText)
                    val open = child.getAttributeValue("open")
                    val close = child.getAttributeValue("close")
                    result.append(applyAffixes(rendered, null, null, open, close))
                } else if (child.name == "set") {
                    val rendered = renderElements(child.children, conditions, paramNames, allChildren, selectText)
                    // A single trailing comma is the only suffix removed before SET is prepended.
                    val suffixOverrides = Joiner.on("|").join(listOf(","))
                    result.append(applyAffixes(rendered, null, suffixOverrides, "SET", null))
                } else {
                    result.append(renderElements(child.children, conditions, paramNames, allChildren, selectText))
                }
            } else if (child is XmlText) {
                val text = child.value
                if (text != null) {
                    // The appended space keeps adjacent text nodes and rendered tags from running
                    // together, e.g. "id" and "from t" become "id from t".
                    result.append("$text ")
                }
            }
        }

        return result.toString()
    }

    /**
     * Strips characters up to and including ' ' from both ends, e.g. "AND\n" becomes "AND". It
     * scans forward to the first kept character, then backward from the end. An all-blank or empty
     * value yields "".
     */
    private fun trimLowChars(value: String): String {
        var start = 0
        var end = value.length - 1
        var backwards = false

        while (start <= end) {
            val ch = if (!backwards) value[start] else value[end]
            // Comparing with ' ' also treats every control character as trimmable, not only space,
            // tab and newline.
            val trim = (ch <= ' ')
            if (!backwards) {
                if (!trim) {
                    backwards = true
                } else {
                    ++start
                }
            } else {
                if (!trim) {
                    break
                }

                --end
            }
        }

        // For an all-blank value, start ends one past end, so the substring is empty.
        return value.substring(start, end + 1)
    }

    /** Applies MyBatis trim semantics: strips matching overrides, then adds prefix and suffix. */
    private fun applyAffixes(
        sql: String,
        prefixOverrides: String?,
        suffixOverrides: String?,
        prefix: String?,
        suffix: String?
    ): String {
        // Only the part of sql inside the range returned by findSqlRange is used; text outside it
        // is dropped before any override is applied.
        val sqlRange = SqlFragmentParser.findSqlRange(sql)
        val sqlBuilder = StringBuilder(sql.substring(sqlRange.start, sqlRange.end))
        val sqlUpper = sqlBuilder.toString().uppercase(Locale.ENGLISH)
        // An empty body yields nothing, so a where whose ifs all fail adds no bare WHERE keyword.
        if (sqlUpper.isEmpty()) {
            return ""
        } else {
            if (org.apache.commons.lang.StringUtils.isNotBlank(prefixOverrides)) {
                // The first override that the upper-cased text starts with is removed, and no more
                // are tried.
                for (item in SqlFragmentParser.splitKeywords(prefixOverrides!!)) {
                    if (sqlUpper.startsWith(item)) {
                        // Only the trimmed length is deleted, so the separator stays. "AND name =
                        // ?" with "AND " becomes " name = ?" and, after the prefix, "WHERE  name =
                        // ?".
                        sqlBuilder.delete(0, trimLowChars(item).length)
                        break
                    }
                }
            }

            // The prefix and a space are inserted in front. Because sqlUpper was captured before
            // this, the suffix checks below still see only the body.
            if (org.apache.commons.lang.StringUtils.isNotBlank(prefix)) {
                sqlBuilder.insert(0, " ").insert(0, prefix)
            }

            // A suffix matches with or without its trailing whitespace. Deleting from the
            // builder's end stays correct after the prefix insertion, e.g. "name = ?," becomes
            // "name = ?".
            if (org.apache.commons.lang.StringUtils.isNotBlank(suffixOverrides)) {
                for (item in SqlFragmentParser.splitKeywords(suffixOverrides!!)) {
                    if (sqlUpper.endsWith(item) || sqlUpper.endsWith(trimLowChars(item))) {
                        // Deleting the trimmed length assumes the text ends with the trimmed item.
                        // When only the untrimmed form matched, trailing characters of the text
                        // itself are removed instead.
                        sqlBuilder.delete(sqlBuilder.length - trimLowChars(item).length, sqlBuilder.length)
                        break
                    }
                }
            }

            if (org.apache.commons.lang.StringUtils.isNotBlank(suffix)) {
                sqlBuilder.append(" ").append(suffix)
            }

            // The trailing space separates this piece from whatever renderElements appends next.
            return "${sqlBuilder} "
        }
    }

    /**
     * Gathers placeholders from raw text nodes, looking for ${…} first and then #{…}, and follows
     * include tags into sql fragments of the same file. Any other tag is searched through its
     * children.
     */
    private fun collectPlaceholderNames(children: Array<PsiElement>, result: LinkedHashSet<String>) {
        val iterator = children.iterator()

        while (iterator.hasNext()) {
            val child = iterator.next()
            if (child is XmlText) {
                val text = child.text
                // The start marker is written with an escaped dollar sign so Kotlin does not treat
                // "${" as a template; the marker is the literal text ${.
                collectPlaceholders(text, result, "\${", "}")
                collectPlaceholders(text, result, "#{", "}")
            }

            if (child is XmlTag) {
                if (child.name == "include") {
                    val refId = child.getAttributeValue("refid")
                    if (refId != null && refId.isNotBlank()) {
                        val file = child.containingFile as XmlFile
                        val fragment = XmlMapperUtil.findSqlFragmentTag(file, refId)
                        if (fragment != null) {
                            collectPlaceholderNames(fragment.children, result)
                        }
                    }
                } else {
                    collectPlaceholderNames(child.children, result)
                }
            }
        }
    }

    /**
     * Collects each name the placeholder matcher reports between start and end, and adds it back
     * in full form, e.g. name "id" with "#{" and "}" becomes "#{id}". Null text adds nothing.
     */
    private fun collectPlaceholders(text: String?, result: LinkedHashSet<String>, start: String, end: String) {
        if (text != null) {
            val collector = PlaceholderSupport.PlaceholderCollector()
            PlaceholderSupport.PlaceholderMatcher(start, end, collector).match(text)
            val iterator = collector.names.iterator()

            while (iterator.hasNext()) {
                val name = iterator.next()
                // Storing the full form keeps #{id} and ${id} apart as separate entries.
                val value = start + name + end
                if (SetUtils.findInSet(value, result) == null) {
                    result.add(value)
                }
            }
        }
    }
}
