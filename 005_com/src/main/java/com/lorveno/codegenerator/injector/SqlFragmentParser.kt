package com.lorveno.codegenerator.injector

import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.mapper.MapperSqlParser
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.xml.XmlComment
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText
import java.util.Locale

/**
 * Turns SQL text and mapper XML into injection pieces, with parameters and dynamic tags replaced
 * by text, so the statement reads as one SQL.
 */
object SqlFragmentParser {
    /**
     * start inclusive, end exclusive, as in substring.
     */
    class SqlRange(val start: Int, val end: Int)

    /**
     * A MyBatis parameter in SQL text: `#{name,jdbcType=…}` (injected as the parameter language) or,
     * with [isParam], `${expression}` (injected as the expression language). Without a closing brace
     * it runs to the end of the text.
     */
    class SqlToken(val start: Int, val end: Int, val text: String, val isParam: Boolean, val hasClosingBrace: Boolean)

    private const val IGNORE_SQL = "@ignoreSql"
    private const val SQL_COMMENT = "\$sql"
    /**
     * AND or OR followed by a space, newline, carriage return or tab, so a word such as ANDREW is
     * left alone.
     */
    private const val WHERE_OVERRIDES = "AND |OR |AND\n|OR\n|AND\r|OR\r|AND\t|OR\t"

    /** The range of the SQL without its leading and trailing whitespace (empty for blank SQL). */
    fun findSqlRange(sql: String): SqlRange {
        var start = 0
        var end = sql.length
        // As in String.trim, every character up to ' ' counts as whitespace, control characters
        // too.
        while (start < end && sql[start] <= ' ') {
            start++
        }
        // end never passes start, so "   " gives the empty range 3..3.
        while (end > start && sql[end - 1] <= ' ') {
            end--
        }
        return SqlRange(start, end)
    }

    /** MyBatis trim overrides: "AND |OR " gives ["AND ", "OR "], upper-cased. */
    fun splitKeywords(overrides: String): List<String> {
        // Drops empty entries from a leading, trailing or doubled '|'. English locale keeps
        // upper-casing independent of the default locale.
        return overrides.split("|").filter { it.isNotEmpty() }.map { it.uppercase(Locale.ENGLISH) }
    }

    /** The `#{…}` and `${…}` parameters of SQL text, in order. */
    @JvmStatic
    fun parse(sql: String): List<SqlToken> {
        val tokens = ArrayList<SqlToken>()
        var index = 0
        // A token needs two characters, so a '#' or '$' at the very end is plain text.
        while (index < sql.length - 1) {
            val c = sql[index]
            if ((c == '#' || c == '$') && sql[index + 1] == '{') {
                val close = sql.indexOf('}', index + 2)
                // "a #{id" gives one token from 2 to 6 with no closing brace.
                val end = if (close == -1) sql.length else close + 1
                tokens.add(SqlToken(index, end, sql.substring(index, end), c == '$', close != -1))
                // The first '}' ends the token, and scanning resumes after it.
                index = end
            } else {
                index++
            }
        }
        return tokens
    }

    /** The parameters of an XML text, at offsets of the text element. */
    @JvmStatic
    fun parseText(text: XmlText): List<SqlToken> = parse(text.text)

    /**
     * The SQL pieces of a statement tag's children: the text of each XML text between its parameters,
     * a parameter replaced by `$(name)` (a `${…}` by its value in [XmlParseOptions.dollarMap], or by the
     * SQL of a `<!--$sql …-->` comment right after it), dynamic tags by what MyBatis makes of them
     * (`where`/`set`/`trim` prefixes and overrides, `foreach` open and close, an `include` by the text of
     * its sql fragment); `if`/`when`/`otherwise` bodies marked `<!--@ignoreSql-->` are left out.
     * With [allChildren] every branch counts (as in [MapperSqlParser.renderElements]).
     */
    @JvmStatic
    fun parse(children: Array<PsiElement>, options: XmlParseOptions, allChildren: Boolean): MutableList<InjectionPiece> {
        val pieces = ArrayList<InjectionPiece>()
        val pending = StringBuilder()
        for (child in children) {
            val added = ArrayList<InjectionPiece>()
            if (child is XmlText && child is PsiLanguageInjectionHost) {
                addTextPieces(child, options, added)
                // Text that made no piece still gets one covering it whole when include text is
                // pending, so that text has a piece to go on.
                if (added.isEmpty() && pending.isNotEmpty()) added.add(newPiece(child, 0, child.textLength, child.text))
            } else if (child is XmlComment && child is PsiLanguageInjectionHost) {
                addSqlComment(child, added)
            } else if (child is XmlTag) {
                // The pieces collected so far are passed on, so an include can append to the last
                // one.
                addTagPieces(child, options, allChildren, added, pieces, pending)
            }
            if (added.isNotEmpty() && pending.isNotEmpty()) {
                // Pending include text goes in front of the first new piece and is then cleared,
                // so it is added only once.
                added[0].prependText(pending.toString())
                pending.setLength(0)
            }
            pieces.addAll(added)
        }
        return pieces
    }

    /** The same pieces as [parse], for SQL written in an annotation's `<script>`. */
    @JvmStatic
    fun parseXmlPieces(children: Array<PsiElement>, options: XmlParseOptions, allChildren: Boolean): MutableList<InjectionPiece> =
            parse(children, options, allChildren)

    private fun addTextPieces(host: PsiLanguageInjectionHost, options: XmlParseOptions, pieces: MutableList<InjectionPiece>) {
        val text = host.text
        // Blank text is dropped unless whitespace is kept.
        if (!options.preserveWhitespace && text.isBlank()) {
            return
        }
        var cursor = 0
        for (token in parse(text)) {
            // The piece covers the text before the parameter, and the replacement goes in its
            // suffix: "id = #{id} and" gives "id = " + "$(id)", then " and".
            val piece = newPiece(host, cursor, token.start, text)
            piece.appendText(replacement(token, options))
            pieces.add(piece)
            cursor = token.end
        }
        // The tail after the last parameter, or the whole text (even empty) when there is none.
        if (cursor < text.length || pieces.isEmpty()) {
            pieces.add(newPiece(host, cursor, text.length, text))
        }
    }

    private fun replacement(token: SqlToken, options: XmlParseOptions): String {
        val inner = token.text.substring(2, if (token.hasClosingBrace) token.text.length - 1 else token.text.length)
        if (token.isParam) {
            // An unknown name gives empty text, and a following $sql comment may supply the SQL.
            return options.dollarMap[inner.trim()] ?: ""
        }
        if (!token.hasClosingBrace) {
            return token.text
        }
        // #{id,jdbcType=INTEGER} gives $(id); everything after the first comma is dropped.
        return "$(" + inner.substringBefore(',').trim() + ")"
    }

    /** `<!--$sql select 1-->` after a `${…}`: the SQL it stands for. */
    private fun addSqlComment(comment: PsiLanguageInjectionHost, pieces: MutableList<InjectionPiece>) {
        val text = comment.text
        val start = text.indexOf(SQL_COMMENT)
        // Only "<!--" followed by optional whitespace and then $sql counts; any other comment adds
        // nothing.
        if (!text.startsWith("<!--") || start == -1 || text.substring(4, start).isNotBlank()) {
            return
        }
        val end = if (text.endsWith("-->")) text.length - 3 else text.length
        if (start + SQL_COMMENT.length <= end) {
            val piece = newPiece(comment, start + SQL_COMMENT.length, end, text)
            // Spaces on both sides keep the SQL from running into its neighbours.
            piece.prependText(" ")
            piece.appendText(" ")
            pieces.add(piece)
        }
    }

    private fun addTagPieces(tag: XmlTag, options: XmlParseOptions, allChildren: Boolean, pieces: MutableList<InjectionPiece>,
                             before: List<InjectionPiece>, pending: StringBuilder) {
        when (tag.name) {
            "bind", "selectKey" -> return
            "include" -> {
                val refId = tag.getAttributeValue("refid")
                val file = tag.containingFile
                // A blank refid, or a tag outside an XML file, finds no fragment, so the include
                // adds nothing.
                val fragment = if (refId.isNullOrBlank() || file !is XmlFile) null else XmlMapperUtil.findSqlFragmentTag(file, refId)
                if (fragment != null) {
                    val text = " " + MapperSqlParser.renderElements(fragment.children, HashMap(), HashSet(), true).trim() + " "
                    // Fragment text has no host range, so it goes in the previous piece's suffix,
                    // or waits in pending when no piece precedes it.
                    if (before.isNotEmpty()) before[before.size - 1].appendText(text) else pending.append(text)
                }
            }
            "where" -> trim(parse(tag.children, options, allChildren), WHERE_OVERRIDES, null, "WHERE", null, pieces)
            "set" -> trim(parse(tag.children, options, allChildren), null, ",", "SET", null, pieces)
            "trim" -> trim(parse(tag.children, options, allChildren), tag.getAttributeValue("prefixOverrides"),
                    tag.getAttributeValue("suffixOverrides"), tag.getAttributeValue("prefix"), tag.getAttributeValue("suffix"), pieces)
            "foreach" -> trim(parse(tag.children, options, allChildren), null, null, tag.getAttributeValue("open"),
                    tag.getAttributeValue("close"), pieces)
            else -> {
                // An @ignoreSql comment among the direct children drops the whole tag with all its
                // branches.
                if (tag.children.any { it is XmlComment && it.text.contains(IGNORE_SQL) }) {
                    return
                }
                pieces.addAll(parse(tag.children, options, allChildren))
            }
        }
    }

    /** MyBatis trim on pieces: overrides taken off the ends, prefix and suffix added. */
    private fun trim(inner: MutableList<InjectionPiece>, prefixOverrides: String?, suffixOverrides: String?,
                     prefix: String?, suffix: String?, pieces: MutableList<InjectionPiece>) {
        // An empty body gets no prefix or suffix.
        if (inner.isEmpty()) {
            return
        }
        val text = inner.joinToString("") { it.text }
        val range = findSqlRange(text)
        // Overrides are matched on the joined, trimmed, upper-cased text, since a keyword may span
        // pieces.
        val sql = text.substring(range.start, range.end).uppercase(Locale.ENGLISH)
        if (sql.isNotEmpty()) {
            // The first override that matches wins, in the order written.
            val head = prefixOverrides?.let { splitKeywords(it).firstOrNull { item -> sql.startsWith(item) } }
            if (head != null) {
                // Leading whitespace plus the keyword without its trailing blank: "  AND id=1"
                // with "AND " consumes 2 + 3 = 5 characters.
                consume(inner, range.start + findSqlRange(head).end, true)
            }
            // Compared trimmed, so ", " matches a trailing comma.
            val tail = suffixOverrides?.let { splitKeywords(it).firstOrNull { item -> sql.endsWith(item.trim()) } }
            if (tail != null) {
                // "a=1, " with "," consumes 1 trailing space + 1 = 2 characters.
                consume(inner, text.length - range.end + tail.trim().length, false)
            }
            if (!prefix.isNullOrBlank()) {
                inner[0].prependText(" $prefix ")
            }
            if (!suffix.isNullOrBlank()) {
                inner[inner.size - 1].appendText(" $suffix ")
            }
        }
        pieces.addAll(inner)
    }

    private fun consume(pieces: List<InjectionPiece>, count: Int, fromStart: Boolean) {
        var left = count
        val order = if (fromStart) pieces else pieces.asReversed()
        for (piece in order) {
            if (left == 0) {
                return
            }
            // A piece gives at most its own text, and the rest comes from the next piece, so a
            // keyword split across pieces is removed whole.
            val take = minOf(left, piece.text.length)
            if (fromStart) piece.consumeStart(take) else piece.consumeEnd(take)
            left -= take
        }
    }

    private fun newPiece(host: PsiLanguageInjectionHost, start: Int, end: Int, text: String): InjectionPiece {
        val piece = InjectionPiece()
        piece.host = host
        // The range is in host offsets, and text is the same slice, so their lengths match.
        piece.range = OffsetRange(start, end)
        piece.text = text.substring(start, end)
        return piece
    }
}
