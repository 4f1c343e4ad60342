/*
 * Turns SQL mapper XML into SQL text and column metadata inside the IDE. renderElements flattens a
 * tag's children into SQL, keeping or dropping conditional, choice, include and trim-style tags.
 * parseTagColumns and renderTagSql build on that: the first cuts the statement out and passes it
 * to a Druid dialect parser and TableNameVisitor, and the second substitutes values.
 * resolveColumns then fills in each column's field type from per-table definitions, and regex
 * helpers pull table references and property names out of the text. All tag, keyword and pattern
 * text is read from the shared strings table, which is built once when the object initializes.
 */
package com.lorveno.codegenerator.util

import com.alibaba.druid.sql.dialect.db2.parser.DB2StatementParser
import com.alibaba.druid.sql.dialect.h2.parser.H2StatementParser
import com.alibaba.druid.sql.dialect.mysql.parser.MySqlStatementParser
import com.alibaba.druid.sql.dialect.oracle.parser.OracleStatementParser
import com.alibaba.druid.sql.dialect.postgresql.parser.PGSQLStatementParser
import com.alibaba.druid.sql.dialect.sqlserver.parser.SQLServerStatementParser
import com.lorveno.codegenerator.database.ClassInfoProvider
import com.lorveno.codegenerator.extension.TypeRegistry
import com.lorveno.codegenerator.myconfigurable.ConfigHolder
import com.lorveno.codegenerator.text.TextUtils
import com.lorveno.codegenerator.util.scan.ColumnNameCollector
import com.lorveno.codegenerator.util.scan.SqlColumnScanner
import com.lorveno.codegenerator.visitor.TableNameVisitor
import com.lorveno.codegenerator.xmlformat.XmlTextFormatter
import com.google.common.base.Joiner
import com.google.common.collect.Lists
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText
import org.apache.commons.lang3.StringUtils
import java.util.Arrays
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.regex.Pattern

object MapperSqlUtils {

    // String constants are stored XOR-encoded in two length-prefixed blobs and decoded once.
    private val strings: Array<String> = decodeStrings()

    /**
     * Allocates 116 slots and fills them from the first blob starting at index 0. The second blob
     * continues at the index the first call returns. The unchecked cast relies on every slot
     * having been filled, so the two blobs together must yield exactly 116 entries.
     */
    private fun decodeStrings(): Array<String> {
        val decoded = arrayOfNulls<String>(116)
        val count = decodeBlob("", 4, 98, decoded, 0)
        decodeBlob("", 40, 73, decoded, count)
        @Suppress("UNCHECKED_CAST")
        return decoded as Array<String>
    }

    /**
     * Returns the next free index in target, so calls can be chained. The first chunk's length is
     * given by firstLength, and every later chunk is preceded by one character whose code is that
     * chunk's length. Each decoded chunk is interned before it is stored.
     */
    private fun decodeBlob(blob: String, firstLength: Int, key: Int, target: Array<String?>, startIndex: Int): Int {
        val mask = intArrayOf(41, 74, 78, 102, 68, 36, 108)
        var index = startIndex
        var chunkLength = firstLength
        var pos = 0
        while (true) {
            val chars = blob.substring(pos, pos + chunkLength).toCharArray()
            for (j in chars.indices) {
                // The mask position depends on j, which restarts at 0 for each chunk and cycles
                // every seven characters (for example, j = 8 uses mask[1]).
                chars[j] = (chars[j].toInt() xor (key xor mask[j % 7])).toChar()
            }
            target[index++] = String(chars).intern()
            pos += chunkLength
            if (pos >= blob.length) {
                break
            }
            // The length prefix is read only when characters remain after a chunk, so the blob
            // must end exactly on a chunk boundary.
            chunkLength = blob[pos].toInt()
            pos++
        }
        return index
    }

    /**
     * Updates each ColumnInfo in place in three stages: first the table named by its qualifier,
     * then any table with the same column name, then rules based on the name itself. A column that
     * matches nothing keeps whatever field type it already had.
     */
    fun resolveColumns(settings: CodeGenSettings) {
        val columns = settings.getColumns()
        val columnDefs = settings.getColumnDefinitions()
        val tables = settings.getTables()

        for (col in columns) {
            var resolved = false
            val colName = col.getColumnName()

            // 1. Explicit table qualifier
            if (StringUtils.isNotBlank(col.getTablePrefix())) {
                var tableName: String? = null
                for (t in tables) {
                    // Matches the qualifier against either the alias or the real table name,
                    // ignoring case. The first matching table in list order wins.
                    if (t.getAlias().equals(col.getTablePrefix(), ignoreCase = true) ||
                        t.getTableName().equals(col.getTablePrefix(), ignoreCase = true)) {
                        tableName = t.getTableName()
                        break
                    }
                }
                if (tableName != null) {
                    // The definitions map is looked up by the lower-cased table name, so it must
                    // be keyed that way; otherwise this lookup misses and the search falls through
                    // to stage 2.
                    val defs = columnDefs[tableName.toLowerCase()]
                    if (defs != null) {
                        for (d in defs) {
                            if (d.getColumnName().equals(colName, ignoreCase = true)) {
                                col.setFieldType(d.getFieldType())
                                resolved = true
                                break
                            }
                        }
                    }
                }
            }

            // 2. Cross-table search by column name
            if (!resolved) {
                // If several tables define the same column name, the type comes from whichever
                // table the map yields first.
                for (key in columnDefs.keys) {
                    val defs = columnDefs[key]
                    if (defs != null) {
                        for (d in defs) {
                            if (d.getColumnName().equals(colName, ignoreCase = true)) {
                                col.setFieldType(d.getFieldType())
                                resolved = true
                                break
                            }
                        }
                    }
                    // Leaves the outer loop once the inner loop has matched; the inner break only
                    // ends the scan of one table.
                    if (resolved) break
                }
            }

            // 3. Fallback based on the column name
            if (!resolved) {
                resolveColumnType(col, columnDefs)
            }
        }
    }

    /**
     * Tests the lower-cased column name against the rules in order, and only the first rule that
     * matches sets the type. If no rule matches, the column is left unchanged.
     */
    fun resolveColumnType(column: ColumnInfo, columnDefs: Map<String, List<ColumnDefinition>>) {
        val colName = column.getColumnName()
        val lower = colName.toLowerCase()

        when {
            lower.startsWith(strings[25]) -> {
                column.setFieldType(strings[102])
            }
            lower.startsWith(strings[37]) -> {
                column.setFieldType(strings[85])
            }
            lower.startsWith(strings[19]) -> {
                column.setFieldType(strings[18])
            }
            // For these two prefixes the type is not fixed: findColumnValue looks it up from the
            // definitions using the parts of the name.
            lower.startsWith(strings[49]) || lower.startsWith(strings[11]) -> {
                column.setFieldType(findColumnValue(lower, columnDefs))
            }
            // Regex.matches requires the whole name to fit the pattern, unlike the prefix tests
            // above.
            lower.matches(Regex(strings[84])) -> {
                column.setFieldType(strings[42])
            }
        }
    }

    /**
     * Splits the name into pieces and returns the field type of the first definition whose
     * lower-cased column name equals one of those pieces. Tables and definitions are visited in
     * map and list order. When nothing matches, it falls back to strings[85], the same type the
     * strings[37] prefix rule assigns.
     */
    private fun findColumnValue(name: String, columnDefs: Map<String, List<ColumnDefinition>>): String {
        val nameElemList = splitNonBlank(name)
        for (key in columnDefs.keys) {
            val nameDef = columnDefs[key]
            if (nameDef != null) {
                for (definition in nameDef) {
                    if (nameElemList.contains(definition.getColumnName().toLowerCase())) {
                        return definition.getFieldType()
                    }
                }
            }
        }
        return strings[85]
    }

    /**
     * Pieces that are empty or blank are dropped, including the empty piece the split produces
     * when the text starts with a separator.
     */
    fun splitNonBlank(line: String): MutableList<String> {
        val result: MutableList<String> = ArrayList()
        for (s in line.split(strings[87].toRegex())) {
            if (s.isNotBlank()) {
                result.add(s)
            }
        }
        return result
    }

    /**
     * Matches are found in the original str, but replacements are applied to result. Text brought
     * in by a replacement is therefore never scanned again for placeholders. Keys not in the map
     * leave their placeholder as it is, and the final text is trimmed.
     */
    fun replacePlaceholders(str: String, replacements: Map<String, String>): String {
        var result = str
        val pattern = Pattern.compile(strings[109])
        val matcher = pattern.matcher(str)

        while (matcher.find()) {
            val placeholder = str.substring(matcher.start(), matcher.end())
            val key = placeholder.subSequence(placeholder.indexOf("") + 1, placeholder.lastIndexOf("")).toString()
            if (replacements.containsKey(key)) {
                val replacement = replacements[key]!!
                // String.replace swaps every occurrence at once, so when the same placeholder
                // appears again later, the replace finds nothing left to change.
                result = result.replace(placeholder, replacement, false)
            }
        }

        return result.trim()
    }

    /**
     * Only space, newline and tab count as whitespace here. A carriage return is treated as an
     * ordinary character by normalizeWhitespace and splitColumnList.
     */
    fun isWhitespace(ch: Char): Boolean {
        return ch == ' ' || ch == '\n' || ch == '\t'
    }

    /**
     * Runs four independent regex passes and concatenates their results in this order, without
     * removing duplicates. A table that fits more than one pattern appears once per pattern.
     */
    fun parseTableInfos(str: String): List<TableInfo> {
        val result: MutableList<TableInfo> = ArrayList()
        val strLowerCase = str.toLowerCase()
        result.addAll(parseAliasedTables(strLowerCase, str))
        result.addAll(parseOtherAliasedTables(strLowerCase, str))
        result.addAll(parseUnaliasedTables(strLowerCase, str))
        result.addAll(parseOtherUnaliasedTables(strLowerCase, str))
        return result
    }

    // Matches against the whitespace-normalized text; the lower-cased argument is not used.
    private fun parseOtherUnaliasedTables(strLowerCase: String, str: String): List<TableInfo> {
        // Offsets found in the lower-cased normalized text are reused on the normalized original.
        // This works only while lower-casing keeps the length, as it does for ASCII.
        val result: ArrayList<TableInfo> = Lists.newArrayList()
        val str = normalizeWhitespace(str)
        val normalizedLowerCase = str.toLowerCase()
        val pattern = Pattern.compile(strings[108])
        val matcher = pattern.matcher(normalizedLowerCase)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            // Each match is printed to standard output.
            println(strings[12] + normalizedLowerCase.substring(start, end))
            val matchedLowerCase = normalizedLowerCase.substring(start, end)
            val findFrom = str.substring(start, end)
            // The table name is the second piece of the matched text split by strings[58], so
            // every match must split into at least two pieces. The alias is always empty on this
            // path.
            val list = findFrom.split(strings[58].toRegex())
            val tableInfo = TableInfo()
            tableInfo.setTableName(list[1])
            tableInfo.setAlias("")
            result.add(tableInfo)
        }
        return result
    }

    // Matches against the whitespace-normalized text; the lower-cased argument is not used.
    fun parseUnaliasedTables(strLowerCase: String, str: String): ArrayList<TableInfo> {
        // Works the same way as parseOtherUnaliasedTables but with the pattern in strings[20].
        // Each match becomes a TableInfo with the second split piece as its name and an empty
        // alias.
        val result: ArrayList<TableInfo> = Lists.newArrayList()
        val str = normalizeWhitespace(str)
        val normalizedLowerCase = str.toLowerCase()
        val pattern = Pattern.compile(strings[20])
        val matcher = pattern.matcher(normalizedLowerCase)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            println(strings[12] + normalizedLowerCase.substring(start, end))
            val matchedLowerCase = normalizedLowerCase.substring(start, end)
            val findFrom = str.substring(start, end)
            val list = findFrom.split(strings[58].toRegex())
            val tableInfo = TableInfo()
            tableInfo.setTableName(list[1])
            tableInfo.setAlias("")
            result.add(tableInfo)
        }
        return result
    }

    // Collapses runs of spaces, newlines and tabs into a single space.
    private fun normalizeWhitespace(str: String): String {
        // For example, "a \n\t b" becomes "a b". Leading or trailing whitespace becomes a single
        // space; it is not removed.
        val sb = StringBuilder()
        var prevSpace = false
        for (i in 0 until str.length) {
            val ch = str[i]
            if (isWhitespace(ch)) {
                if (!prevSpace) {
                    sb.append(" ")
                    prevSpace = true
                }
            } else {
                sb.append(ch)
                prevSpace = false
            }
        }
        return sb.toString()
    }

    /**
     * Does not normalize whitespace, so beforeStr must be the lower-cased form of str with the
     * same length. Otherwise the match offsets taken from beforeStr would cut the wrong text out
     * of str. The split must give at least four pieces: piece 1 is the table name and piece 3 the
     * alias.
     */
    fun parseAliasedTables(beforeStr: String, str: String): ArrayList<TableInfo> {
        val result: ArrayList<TableInfo> = Lists.newArrayList()
        val pattern = Pattern.compile(strings[63])
        val matcher = pattern.matcher(beforeStr)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            println(strings[12] + beforeStr.substring(start, end))
            val matchedLowerCase = beforeStr.substring(start, end)
            val findFrom = str.substring(start, end)
            val list = findFrom.split(strings[58].toRegex())
            val tableInfo = TableInfo()
            tableInfo.setTableName(list[1])
            tableInfo.setAlias(list[3])
            result.add(tableInfo)
        }
        return result
    }

    /**
     * The keywords are checked in order of priority, not position. If strings[107] occurs at
     * offset 10 and strings[29] at offset 30, the text is cut at 30. Text containing neither
     * keyword is returned unchanged.
     */
    fun stripTrailingClause(after: String): String {
        val afterLowerCase = after.toLowerCase()
        val firstPos = TextUtils.indexOfKeyword(afterLowerCase, strings[29])
        if (firstPos != -1) {
            return after.substring(0, firstPos)
        }
        val secondPos = TextUtils.indexOfKeyword(afterLowerCase, strings[107])
        if (secondPos != -1) {
            return after.substring(0, secondPos)
        }
        return after
    }

    /**
     * Renders the tag in scan mode, so conditional parts are included and the widest set of
     * columns is found. The first extension that reports a database type decides the dialect; if
     * none does, the project's type is normalized. idPrefix is prepended only for parsing, and the
     * returned SQL does not include it.
     */
    fun parseTagColumns(tag: XmlTag, idPrefix: String = ""): Pair<String, List<ColumnInfo>> {
        // The empty condition map and name set act as placeholders, because scan mode does not use
        // them to filter conditional tags.
        val expandedSql = renderElements(tag.getChildren(), LinkedHashMap(), LinkedHashSet(), true, null)
        var dbType: String? = null
        for (typeExt in TypeRegistry.EP_NAME.getExtensions()) {
            val detected = typeExt.getDatabaseType(tag)
            if (detected != null) {
                dbType = detected
                break
            }
        }
        if (dbType == null) {
            dbType = normalizeDbType(ClassInfoProvider.getDatabaseType())
        }
        val sql = idPrefix + expandedSql
        val columns = parseColumnsFromSql(sql, dbType!!)
        return Pair(expandedSql, columns)
    }

    /**
     * Maps the type reported by ClassInfoProvider onto the keys that parseColumnsFromSql switches
     * on. Unknown names fall back to strings[95], which the same value as the strings[76] case
     * produces.
     */
    private fun normalizeDbType(dbType: String): String {
        return when (dbType) {
            strings[100] -> strings[60]
            strings[76] -> strings[95]
            strings[67] -> strings[94]
            strings[39] -> strings[70]
            strings[92] -> strings[101]
            else -> strings[95]
        }
    }

    /**
     * Returns an empty list when the start keyword strings[45] is not found, and takes the text up
     * to the end of the input when strings[83] is absent. The end keyword is searched in text with
     * parenthesized content removed, so the same keyword inside a nested group is not matched. The
     * cut statement is parsed with the dialect's Druid parser, any unknown type uses the MySQL
     * parser, and TableNameVisitor collects the columns while walking the tree.
     */
    fun parseColumnsFromSql(sql: String, dbType: String): List<ColumnInfo> {
        val result = ArrayList<ColumnInfo>()
        val sql = skipParenthesized(sql, false)
        val lowerCase = sql.toLowerCase()
        val startPos = TextUtils.indexOfKeyword(lowerCase, strings[45])
        TextUtils.indexOfKeyword(lowerCase, strings[73])
        val endPos = TextUtils.indexOfKeyword(stripParentheses(lowerCase), strings[83])
        if (startPos == -1) {
            return result
        }
        val endPosReal = if (endPos == -1) sql.length else endPos
        val statementSql = sql.substring(startPos, endPosReal).trim()
        val statement = when (dbType) {
            strings[101] -> OracleStatementParser(statementSql)
            strings[95] -> MySqlStatementParser(statementSql)
            strings[56] -> DB2StatementParser(statementSql)
            strings[90] -> H2StatementParser(statementSql)
            strings[60] -> MySqlStatementParser(statementSql)
            strings[70] -> SQLServerStatementParser(statementSql)
            strings[94] -> PGSQLStatementParser(statementSql)
            else -> MySqlStatementParser(statementSql)
        }.parseStatement(true)
        val tableNameVisitor = TableNameVisitor()
        statement.accept(tableNameVisitor)
        result.addAll(tableNameVisitor.getColumns())
        return result
    }

    // Characters at nesting depth greater than zero are left out; the closing parenthesis itself is kept.
    fun stripParentheses(str: String): String {
        val sb = StringBuilder()
        var bracketTime = 0
        for (i in 0 until str.length) {
            if (str[i] == '(') {
                bracketTime += 1
            } else if (str[i] == ')') {
                bracketTime -= 1
            }
            if (bracketTime > 0) {
                sb.append("")
            } else {
                sb.append(str[i])
            }
        }
        return sb.toString()
    }

    /**
     * The four checks are tried in order, and the first that succeeds drops exactly one character
     * from each end. If none succeeds, the text is returned as it is.
     */
    fun stripEnclosing(str: String): String {
        if (str.startsWith("") && str.endsWith("")) {
            return str.substring(1, str.length - 1)
        }
        if (str.startsWith("") && str.endsWith("")) {
            return str.substring(1, str.length - 1)
        }
        if (str.startsWith("") && str.endsWith("")) {
            return str.substring(1, str.length - 1)
        }
        if (str.startsWith("") && str.endsWith("")) {
            return str.substring(1, str.length - 1)
        }
        return str
    }

    // Skips a leading balanced group (when removeQuote is set) or a matched statement head and continues after it.
    fun skipParenthesized(str: String, removeQuote: Boolean): String {
        if (removeQuote) {
            if (str.trim().startsWith("")) {
                val rest = str.substring(str.indexOf(""))
                val leftBracketPos = rest.indexOf("")
                if (leftBracketPos == -1) {
                    return str
                }
                // The depth starts at 1 for the group that was just opened. It goes up on each '('
                // and down on each ')', and the group ends when it reaches 0.
                var bracketTime = 1
                var result = leftBracketPos + 1
                while (result < rest.length) {
                    if (rest[result] == '(') {
                        bracketTime++
                    }
                    if (rest[result] == ')') {
                        bracketTime--
                    }
                    if (bracketTime == 0) {
                        // Recursing with removeQuote set also skips any further groups that
                        // immediately follow, so consecutive groups are all removed.
                        return skipParenthesized(rest.substring(result + 1), true)
                    }
                    result++
                }
                // If the group never closes, the input is returned unchanged rather than cut.
                return str
            }
        }
        // Reached when removeQuote is off, or when the text does not begin with a group. The
        // case-insensitive pattern locates the statement head, and the balanced group that follows
        // is skipped the same way as above.
        val pattern = Pattern.compile(strings[113], Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(str)
        if (matcher.find()) {
            val start = matcher.start()
            val rest = str.substring(start)
            val leftBracketPos = rest.indexOf("")
            if (leftBracketPos == -1) {
                return str
            }
            var bracketTime = 1
            var result = leftBracketPos + 1
            while (result < rest.length) {
                if (rest[result] == '(') {
                    bracketTime++
                }
                if (rest[result] == ')') {
                    bracketTime--
                }
                if (bracketTime == 0) {
                    return skipParenthesized(rest.substring(result + 1), true)
                }
                result++
            }
            return str
        }
        return str
    }

    /**
     * Fills placeholders from recordData first (which also trims the text), then applies four
     * regex removals in order, the last one case-insensitive. The message is printed only when a
     * ConfigHolder instance exists; the returned SQL is the same either way.
     */
    fun cleanSql(expandedSql: String, recordData: Map<String, String>): String {
        var sql = replacePlaceholders(expandedSql, recordData)
        sql = sql.replace(strings[97].toRegex(), "")
        sql = sql.replace(strings[69].toRegex(), "")
        sql = sql.replace(strings[5].toRegex(), "")
        sql = sql.replace(strings[62].toRegex(RegexOption.IGNORE_CASE), "")
        if (ConfigHolder.getInstance() != null) {
            FileTypeChecker.printMessage(strings[93])
        }
        return sql
    }

    /**
     * The value is split with the case-insensitive pattern in strings[106]. Piece 1 becomes the
     * alias and piece 0 the expression, and any further pieces are ignored. A table prefix is
     * split off at the first separator only when the text before it matches strings[52]; otherwise
     * the whole expression is kept as the column name.
     */
    fun parseColumnDef(value: String): ColumnInfo {
        val column = ColumnInfo()
        val regex = Pattern.compile(strings[106], Pattern.CASE_INSENSITIVE)
        val strAndAlias = regex.toRegex().split(value)
        var value = value
        if (strAndAlias.size > 1) {
            column.setAlias(strAndAlias[1])
            value = strAndAlias[0]
        }
        val beforeDot = value.indexOf("")
        if (beforeDot != -1) {
            val beforeStr = value.substring(0, beforeDot)
            if (beforeStr.matches(Regex(strings[52]))) {
                column.setTablePrefix(beforeStr)
                column.setColumnName(value.substring(beforeDot + 1))
            } else {
                column.setColumnName(value)
            }
        } else {
            column.setColumnName(value)
        }
        return column
    }

    // Splits on top-level commas, ignoring commas inside parentheses.
    fun splitColumnList(columnList: String): List<String> {
        val result = ArrayList<String>()
        var startSplitPArentTime = 0
        var builder = StringBuilder()
        var start = false
        for (i in columnList.indices) {
            val ch = columnList[i]
            if (!start) {
                if (isWhitespace(ch)) {
                    continue
                }
                builder.append(ch)
                start = true
            } else if (ch == ',') {
                if (startSplitPArentTime == 0) {
                    val column = builder.toString()
                    result.add(column.trim())
                    builder = StringBuilder()
                    start = false
                }
                else {
                    builder.append(ch)
                    start = true
                }
            } else if (ch == '(') {
                startSplitPArentTime++
                builder.append(ch)
                start = true
            } else if (ch == ')') {
                startSplitPArentTime--
                builder.append(ch)
                start = true
            } else {
                builder.append(ch)
                start = true
            }
        }
        val column = builder.toString()
        if (StringUtils.isNotBlank(column)) {
            result.add(column.trim())
        }
        return result
    }

    /**
     * Works the same way as parseAliasedTables but with the pattern in strings[88], and has the
     * same requirement that beforeStr and str have equal lengths.
     */
    fun parseOtherAliasedTables(beforeStr: String, str: String): ArrayList<TableInfo> {
        val result: ArrayList<TableInfo> = Lists.newArrayList()
        val pattern = Pattern.compile(strings[88])
        val matcher = pattern.matcher(beforeStr)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            println(strings[12] + beforeStr.substring(start, end))
            val matchedLowerCase = beforeStr.substring(start, end)
            val findFrom = str.substring(start, end)
            val list = findFrom.split(strings[58].toRegex())
            val tableInfo = TableInfo()
            tableInfo.setTableName(list[1])
            tableInfo.setAlias(list[3])
            result.add(tableInfo)
        }
        return result
    }

    /**
     * Despite the name, it collects the condition attribute text of the two conditional tag kinds,
     * following include references. Insertion order is kept, and entries that
     * TextUtils.findMatching already finds in the set are skipped.
     */
    fun collectColumnNames(tag: XmlTag): LinkedHashSet<String> {
        val columns = LinkedHashSet<String>()
        collectTagColumns(tag.getChildren(), columns)
        return columns
    }

    /**
     * Collects the prefixed names found in text nodes anywhere under the tag, including text
     * inside referenced fragments.
     */
    fun collectPropertyNames(tag: XmlTag): LinkedHashSet<String> {
        val properties = LinkedHashSet<String>()
        collectIncludedColumns(tag.getChildren(), properties)
        return properties
    }

    /**
     * Renders without scan mode, so a conditional part appears only when its matched name maps to
     * true in the condition map. Each replace-map key is then substituted literally in map order,
     * strings[115] is turned into a newline, and the result is trimmed.
     */
    fun renderTagSql(tag: XmlTag, sql: SqlParams): String {
        val children = tag.getChildren()
        val conditionMap = sql.getConditionMap()
        val dynamicSql = renderElements(children, conditionMap, conditionMap.keys, false, null)
        var finalSql = dynamicSql
        for (key in sql.getReplaceMap().keys) {
            val value = sql.getReplaceMap()[key]!!
            finalSql = finalSql.replace(key, value, false)
        }
        finalSql = finalSql.replace(strings[115], "\n")
        return finalSql.trim()
    }

    // Renders the dynamic SQL of the given nodes; with inConditionScan set, conditional parts are included unconditionally.
    fun renderElements(
        children: Array<PsiElement>,
        pmap: Map<String, Boolean>,
        caseNames: Set<String>,
        inConditionScan: Boolean,
        scanRange: TextRange? = null
    ): String {
        val sb = StringBuilder()
        for (child in children) {
            // Assumes children are ordered by offset. With a range of 100–200, a child spanning
            // 50–100 is skipped, and one starting at 200 ends the loop.
            if (scanRange != null) {
                val range = child.getTextRange()
                if (range.startOffset >= scanRange.endOffset) break
                if (range.endOffset <= scanRange.startOffset) continue
            }
            if ((child is XmlTag) && (child.getName() == strings[1])) {
                val condition = child.getAttributeValue(strings[2])
                // A conditional tag with a missing or blank condition is dropped along with its
                // contents, even in scan mode.
                if (condition == null || condition.isBlank()) {
                    continue
                }
                if (inConditionScan) {
                    sb.append(renderElements(child.getChildren(), pmap, caseNames, inConditionScan, scanRange))
                } else {
                    // The condition text is matched to a case name. The body is rendered only if
                    // that name maps to true, so a missing name or a false value leaves it out.
                    val mybatisCase = TextUtils.findMatching(condition, caseNames)
                    if (mybatisCase != null) {
                        if (pmap[mybatisCase] == true) {
                            sb.append(renderElements(child.getChildren(), pmap, caseNames, false, scanRange))
                        }
                    }
                }
            } else if ((child is XmlTag) && (child.getName() == strings[16])) {
                // Renders at most one branch, choosing by the order of the child tags. The first
                // strings[46] branch whose condition passes wins; in scan mode that is the first
                // one with a non-blank condition. Otherwise a strings[8] branch is used, but only
                // if no branch before it was taken.
                var branchDone = false
                for (branch in child.getChildren())
                    if ((branch is XmlTag)) {
                        if ((!branchDone) && ((branch.getName() == strings[46]))) {
                            val condition = branch.getAttributeValue(strings[2])
                            if (condition == null || condition.isBlank()) {
                                // This continue moves on to the next branch inside the choice, not
                                // to the next child of the outer loop.
                                continue
                            }
                            val mybatisCase = TextUtils.findMatching(condition, caseNames)
                            if (inConditionScan || (mybatisCase != null && pmap[mybatisCase] == true)) {
                                sb.append(renderElements(branch.getChildren(), pmap, caseNames, inConditionScan, scanRange))
                                branchDone = true
                            }
                        }
                        if ((!branchDone) && (branch.getName() == strings[8])) {
                            sb.append(renderElements(branch.getChildren(), pmap, caseNames, false, scanRange))
                            branchDone = true
                        }
                    }
            } else if (child is XmlTag && child.getName() == strings[51]) {
                // The referenced fragment is looked up in the same file and rendered in the same
                // mode. A missing or blank reference, or an unknown fragment, contributes nothing.
                val reference = child.getAttributeValue(strings[24])
                if (reference != null && !reference.isBlank()) {
                    val sqlTag = FileTypeChecker.findSqlTag(
                        child.containingFile as XmlFile,
                        reference
                    )
                    if (sqlTag != null) {
                        sb.append(renderElements(sqlTag.children, pmap, caseNames, inConditionScan, scanRange))
                    }
                }
            } else if (child is XmlTag && child.getName() == strings[104]) {
                // The four attributes supply the prefix to remove, the suffix to remove, the
                // prefix to add and the suffix to add, in that order.
                val content = renderElements(child.getChildren(), pmap, caseNames, inConditionScan, scanRange)
                sb.append(
                    formatSqlFragment(
                        content,
                        child.getAttributeValue(strings[81]),
                        child.getAttributeValue(strings[27]),
                        child.getAttributeValue(strings[91]),
                        child.getAttributeValue(strings[15])
                    )
                )
            } else if (child is XmlTag && child.getName() == strings[103]) {
                // Uses a fixed removal list built from eight strings, and adds the fixed prefix
                // strings[14].
                val content = renderElements(child.getChildren(), pmap, caseNames, inConditionScan, scanRange)
                sb.append(
                    formatSqlFragment(
                        content,
                        Joiner.on("").join(
                            Arrays.asList(
                                strings[34], strings[99], strings[0], strings[61],
                                strings[38], strings[26], strings[80], strings[50]
                            )
                        ),
                        null,
                        strings[14],
                        null
                    )
                )
            } else if (child is XmlTag && child.getName() == strings[79]) {
                // These two attributes are only added as prefix and suffix; nothing is removed.
                val content = renderElements(child.getChildren(), pmap, caseNames, inConditionScan, scanRange)
                sb.append(
                    formatSqlFragment(
                        content,
                        null,
                        null,
                        child.getAttributeValue(strings[54]),
                        child.getAttributeValue(strings[40])
                    )
                )
            } else if (child is XmlTag && child.getName() == strings[78]) {
                val content = renderElements(child.getChildren(), pmap, caseNames, inConditionScan, scanRange)
                // Removes a suffix taken from a one-item joined list, and adds the fixed prefix
                // strings[3].
                sb.append(formatSqlFragment(content, null, Joiner.on("").join(Arrays.asList("")), strings[3], null))
            } else if (child is XmlTag) {
                // Any other tag is treated as transparent, and only its contents are rendered.
                sb.append(renderElements(child.getChildren(), pmap, caseNames, inConditionScan, scanRange))
            } else if (child is XmlText) {
                val text = child.getValue() ?: continue
                // A space is added after each text node so that neighbouring pieces and fragments
                // do not run together.
                sb.append(text + " ")
            }
        }
        return sb.toString()
    }

    // Trims the fragment, removes the first matching leading/trailing override token and adds prefix/suffix.
    private fun formatSqlFragment(
        body: String,
        removePrefix: String?,
        removeSuffix: String?,
        addPrefix: String?,
        addSuffix: String?
    ): String {
        // Works on the content range reported by XmlTextFormatter and returns "" when that range
        // is empty. Tokens are compared with the upper-cased body, so only tokens written in upper
        // case can match. For example, body "AB c=1" with the removal token "AB " and the added
        // prefix "PRE" becomes "PRE  c=1 ".
        val offsetPair = XmlTextFormatter.findContentRange(body)
        var start = offsetPair.getStart()
        val end = offsetPair.getEnd()
        val rawbody = body.substring(start, end)
        val builder = StringBuilder(rawbody)
        val upperBody = builder.toString().toUpperCase(Locale.ENGLISH)
        if (upperBody.isEmpty()) return ""
        if (org.apache.commons.lang.StringUtils.isNotBlank(removePrefix)) {
            for (s in XmlTextFormatter.splitTokens(removePrefix)) {
                if (upperBody.startsWith(s)) {
                    start += s.trim().length
                    // Deletes by the trimmed token length, so a token's trailing space is not
                    // removed from the body.
                    builder.delete(0, s.trim().length)
                    break
                }
            }
        }
        if (org.apache.commons.lang.StringUtils.isNotBlank(addPrefix)) {
            builder.insert(0, " ")
            builder.insert(0, addPrefix)
        }
        if (org.apache.commons.lang.StringUtils.isNotBlank(removeSuffix)) {
            for (s in XmlTextFormatter.splitTokens(removeSuffix)) {
                // Uses the upper-cased body from before the prefix was changed. The suffix is
                // still at the end of the builder, so deleting from the end stays correct after an
                // insert at the front.
                if (upperBody.endsWith(s) || upperBody.endsWith(s.trim())) {
                    val trimmedEnd = end - s.trim().length
                    builder.delete(builder.length - s.trim().length, builder.length)
                    break
                }
            }
        }
        if (org.apache.commons.lang.StringUtils.isNotBlank(addSuffix)) {
            builder.append(" ")
            builder.append(addSuffix)
        }
        // The trailing space separates this fragment from whatever follows it.
        return builder.toString() + " "
    }

    /**
     * Scans each text node twice, once for each prefix in strings[64] and strings[6]. Include tags
     * are replaced by their fragment, and the include tag's own children are not visited.
     */
    private fun collectIncludedColumns(nodes: Array<PsiElement>, columns: LinkedHashSet<String>) {
        for (node in nodes) {
            if (node is XmlText) {
                val text = node.getText()
                addColumnNames(text, columns, strings[64], "")
                addColumnNames(text, columns, strings[6], "")
            }
            if (node is XmlTag && node.getName() == strings[51]) {
                val reference = node.getAttributeValue(strings[24])
                if (reference != null && !reference.isBlank()) {
                    val fragment = FileTypeChecker.findSqlTag(node.getContainingFile() as XmlFile, reference)
                    if (fragment != null) collectIncludedColumns(fragment.getChildren(), columns)
                }
            } else if (node is XmlTag) {
                collectIncludedColumns(node.getChildren(), columns)
            }
        }
    }

    /**
     * SqlColumnScanner reports the bare names to the collector, and each name is put back together
     * with its prefix and suffix. Entries are skipped when TextUtils.findMatching already finds
     * them in the set, not only when they are exactly equal.
     */
    private fun addColumnNames(text: String?, result: LinkedHashSet<String>, prefix: String, suffix: String) {
        if (text == null) return
        val collector = ColumnNameCollector()
        SqlColumnScanner(prefix, suffix, collector).scan(text)
        for (col in collector.getNames()) {
            val item = prefix + col + suffix
            if (TextUtils.findMatching(item, result) == null) result.add(item)
        }
    }

    private fun collectTagColumns(nodes: Array<PsiElement>, result: MutableSet<String>) {
        for (node in nodes) {
            if (node !is XmlTag) continue
            // Conditions are kept only when they are non-blank and not already matched in the set.
            if (node.getName() == strings[1] || node.getName() == strings[46]) {
                val condition = node.getAttributeValue(strings[2])
                if (condition != null && !condition.isBlank()) {
                    if (TextUtils.findMatching(condition, result) == null) {
                        result.add(condition)
                    }
                }
            } else if (node.getName() == strings[51]) {
                val reference = node.getAttributeValue(strings[24])
                if (reference != null && !reference.isBlank()) {
                    val fragment = FileTypeChecker.findSqlTag(node.getContainingFile() as XmlFile, reference)
                    if (fragment != null) collectTagColumns(fragment.getChildren(), result)
                }
            }
            // Runs for every tag, including conditional and include tags, so conditions nested
            // inside other conditional blocks are collected as well.
            collectTagColumns(node.getChildren(), result)
        }
    }

}
