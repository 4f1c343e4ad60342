package com.lorveno.codegenerator.render

import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText
import com.lorveno.codegenerator.util.MapperXmlLocator

/**
 * Renders a MyBatis statement tag (`<select>`, `<insert>`, `<update>`, `<delete>`, `<sql>`) to plain SQL,
 * the way MyBatis builds it from its dynamic tags: `<if>`, `<choose>/<when>/<otherwise>`, `<where>`, `<set>`,
 * `<trim>`, `<foreach>`, `<bind>` and `<include>` of a `<sql>` fragment (its `<property>`s bound): of the statement's
 * own file, or of the mapper whose namespace is written before the id.
 */
object SqlTagRenderer {
    /**
     * A token ends at its first "}", so a brace inside a token is not supported.
     */
    private val TOKEN = Regex("[#$]\\{[^}]*}")
    /**
     * Includes "mapper" so walk never descends into a nested statement or mapper tag.
     */
    private val STATEMENT_TAGS = setOf("select", "insert", "update", "delete", "sql", "mapper")
    // what <where> strips from its start, as MyBatis does: AND/OR followed by a blank, a line break or a tab
    private val WHERE_PREFIXES = listOf("AND", "OR").flatMap { k -> listOf(" ", "\n", "\r", "\t").map { k + it } }

    /** Every `#{...}` and `${...}` token of the statement, included fragments too, in order of appearance. */
    fun extractParamTokens(tag: XmlTag): Set<String> {
        val tokens = LinkedHashSet<String>()
        // The set only grows during a walk, so each refid is walked at most once per extraction.
        walk(tag, HashSet()) { child ->
            if (child is XmlText) TOKEN.findAll(child.value).forEach { tokens.add(it.value) }
        }
        return tokens
    }

    /** The trimmed `test` of every `<if>` and `<when>` of the statement, included fragments too. */
    fun extractIfTests(tag: XmlTag): Set<String> {
        val tests = LinkedHashSet<String>()
        walk(tag, HashSet()) { child ->
            if (child is XmlTag && (child.name == "if" || child.name == "when")) {
                child.getAttributeValue("test")?.trim()?.takeIf { it.isNotEmpty() }?.let { tests.add(it) }
            }
        }
        return tests
    }

    fun render(tag: XmlTag, context: SqlParamContext): String = renderChildren(tag, context, HashSet())

    /** Runs of whitespace, line breaks included, become one space. */
    fun normalizeWhitespace(sql: String): String = sql.replace(Regex("\\s+"), " ").trim()

    private fun renderChildren(tag: XmlTag, context: SqlParamContext, including: MutableSet<String>): String {
        val sb = StringBuilder()
        var scope = context // a <bind> binds its name for what follows it
        for (child in tag.value.children) {
            when {
                // A token with no SQL text stays as written.
                child is XmlText -> sb.append(TOKEN.replace(child.value) { scope.sqlValue(it.value) ?: it.value })
                // A <bind> adds nothing to the output; it only changes the scope for later
                // siblings.
                child is XmlTag && child.name == "bind" -> scope = scope.bindValue(child.getAttributeValue("name") ?: "", child.getAttributeValue("value") ?: "")
                // Blanks on both sides keep a tag's output from gluing to the words around it.
                child is XmlTag -> sb.append(' ').append(renderTag(child, scope, including)).append(' ')
            }
        }
        return sb.toString()
    }

    private fun renderTag(tag: XmlTag, context: SqlParamContext, including: MutableSet<String>): String {
        return when (tag.name) {
            "if" -> if (context.ifTest(tag.getAttributeValue("test") ?: "")) renderChildren(tag, context, including) else ""
            "choose" -> {
                // The first <when> whose test holds wins; <otherwise> only when none does; neither
                // gives "".
                val chosen = tag.findSubTags("when").firstOrNull { context.ifTest(it.getAttributeValue("test") ?: "") }
                    ?: tag.findFirstSubTag("otherwise")
                chosen?.let { renderChildren(it, context, including) } ?: ""
            }
            "where" -> trim(renderChildren(tag, context, including), "WHERE", WHERE_PREFIXES, "", emptyList())
            "set" -> trim(renderChildren(tag, context, including), "SET", listOf(","), "", listOf(","))
            "trim" -> trim(
                renderChildren(tag, context, including),
                tag.getAttributeValue("prefix") ?: "",
                overrides(tag.getAttributeValue("prefixOverrides")),
                tag.getAttributeValue("suffix") ?: "",
                overrides(tag.getAttributeValue("suffixOverrides")),
            )
            // The body once for each element of the collection given (none: nothing, open and close included),
            // joined by the separator; where the collection is not given, it stands once between open and close.
            "foreach" -> {
                val open = tag.getAttributeValue("open") ?: ""
                val close = tag.getAttributeValue("close") ?: ""
                // Map entries give key and value to index and item; lists and arrays give position
                // and element.
                val elements = when (val collection = context.value(tag.getAttributeValue("collection") ?: "")) {
                    is Map<*, *> -> collection.entries.map { it.key to it.value }
                    is Iterable<*> -> collection.mapIndexed { i, element -> i to element }
                    is Array<*> -> collection.mapIndexed { i, element -> i to element }
                    else -> null
                }
                // a separator that is a word (AND, OR) gets a blank before it too, so that it stands apart
                val separator = (tag.getAttributeValue("separator") ?: "").let { if (it.firstOrNull()?.isLetterOrDigit() == true) " $it " else "$it " }
                when {
                    elements == null -> open + renderChildren(tag, context, including) + close
                    elements.isEmpty() -> ""
                    // an element whose body renders nothing takes no separator, as in MyBatis' ForEachSqlNode
                    else -> open + elements.map { (key, element) ->
                        renderChildren(tag, context.bind(tag.getAttributeValue("item"), element, tag.getAttributeValue("index"), key), including).trim()
                    }.filter { it.isNotEmpty() }.joinToString(separator) + close
                }
            }
            "include" -> {
                val fragment = findFragment(tag)
                val refid = tag.getAttributeValue("refid") ?: ""
                // A fragment that includes itself, directly or not, is rendered once.
                val properties = tag.findSubTags("property").associate { (it.getAttributeValue("name") ?: "") to it.getAttributeValue("value") }
                // The refid is removed after rendering, so a second include of the same fragment
                // elsewhere still renders; "id" and "ns.id" count as different keys.
                if (fragment == null || !including.add(refid)) "" else renderChildren(fragment, context.bind(properties), including).also { including.remove(refid) }
            }
            "selectKey" -> ""
            else -> renderChildren(tag, context, including)
        }
    }

    /** MyBatis `<trim>`: on a non-blank body, drop one leading/trailing override (case-insensitive) and add prefix/suffix. */
    private fun trim(body: String, prefix: String, prefixOverrides: List<String>, suffix: String, suffixOverrides: List<String>): String {
        // Example: " and a=1 " under <where> gives "WHERE a=1".
        var sql = body.trim()
        if (sql.isEmpty()) return ""
        // Prefix overrides are matched untrimmed, so "AND " needs its blank; only the first
        // override that matches is removed.
        prefixOverrides.firstOrNull { sql.uppercase().startsWith(it.uppercase()) }?.let { sql = sql.substring(it.length).trim() }
        // Suffix overrides are trimmed first, so ", " matches a body ending in ",".
        suffixOverrides.map { it.trim() }.firstOrNull { sql.uppercase().endsWith(it.uppercase()) }?.let { sql = sql.substring(0, sql.length - it.length).trim() }
        // An empty prefix or suffix adds no stray blank.
        return listOf(prefix, sql, suffix).filter { it.isNotEmpty() }.joinToString(" ")
    }

    /**
     * "AND |OR " gives ["AND ", "OR "]; blanks are kept and empty parts dropped.
     */
    private fun overrides(value: String?): List<String> =
        value?.split('|')?.filter { it.isNotEmpty() } ?: emptyList()

    /** The `<sql>` fragment a `<include refid>` names: "id" in the include's file, "namespace.id" in that mapper's files. */
    private fun findFragment(include: XmlTag): XmlTag? {
        val refid = include.getAttributeValue("refid") ?: return null
        // A tag outside an XmlFile has no fragment.
        return MapperXmlLocator.findSqlFragment(include.containingFile as? XmlFile ?: return null, refid)
    }

    private fun walk(tag: XmlTag, including: MutableSet<String>, visit: (Any) -> Unit) {
        for (child in tag.value.children) {
            visit(child)
            if (child is XmlTag) {
                if (child.name == "include") {
                    val refid = child.getAttributeValue("refid") ?: ""
                    val fragment = findFragment(child)
                    if (fragment != null && including.add(refid)) walk(fragment, including, visit)
                } else if (child.name !in STATEMENT_TAGS) {
                    walk(child, including, visit)
                }
            }
        }
    }
}
