package com.lorveno.codegenerator.render

/**
 * Values used when a statement tag is rendered: the SQL text for each parameter token (keyed by the
 * token as written, e.g. `#{id}`), the outcome of each `<if>`/`<when>` test (keyed by the trimmed test),
 * and the values given by name, which a `<foreach>` repeats its body over.
 */
class SqlParamContext private constructor(private val parent: SqlParamContext?) {
    constructor() : this(null)

    private val sqlParams = LinkedHashMap<String, String>()
    private val ifTests = LinkedHashMap<String, Boolean>()
    private val values = LinkedHashMap<String, Any?>()
    /**
     * A child context takes its parent's format, decide, evaluate and valued, so values given at
     * the root apply inside every bind.
     */
    private var format: (Any?, Boolean) -> String = parent?.format ?: { value, _ -> value.toString() }
    /**
     * The same map instance as the root's, so text recorded in any <foreach> element context can
     * be read back from the root with boundValues.
     */
    private val bound: MutableMap<String, MutableList<String>> = parent?.bound ?: LinkedHashMap()
    private var decide: (String, Map<String, Any?>) -> Boolean = parent?.decide ?: { _, _ -> false }
    private var evaluate: (String, Map<String, Any?>) -> Any? = parent?.evaluate ?: { _, _ -> null }
    private var valued: Boolean = parent?.valued ?: false

    fun putSqlParams(params: Map<String, String>) {
        sqlParams.putAll(params)
    }

    fun putIfTests(tests: Map<String, Boolean>) {
        ifTests.putAll(tests)
    }

    /**
     * The values given by name; [format] writes one as SQL text (as a `${}` token's when its flag is true),
     * [decide] gives a test's outcome and [evaluate] an expression's value on the values bound where they stand.
     */
    fun putValues(values: Map<String, Any?>, format: (Any?, Boolean) -> String, decide: (String, Map<String, Any?>) -> Boolean, evaluate: (String, Map<String, Any?>) -> Any?) {
        this.values.putAll(values)
        this.format = format
        this.decide = decide
        this.evaluate = evaluate
        this.valued = true
    }

    /**
     * The SQL text for a token, or null when none was given, in which case the token stays as written.
     * In a `<foreach>` element's context, a token on its item or index takes that element's value.
     */
    fun sqlValue(token: String): String? {
        // The root answers only from sqlParams; a child answers only for names bound in it and
        // passes everything else up.
        if (parent == null) return sqlParams[token]
        // Drops the "#{" or "${" and the "}", then any attributes: "#{ids[0], jdbcType=BIGINT}"
        // gives "ids[0]".
        val path = token.substring(2, token.length - 1).substringBefore(',').trim()
        // Only the first segment has to be bound here: for "p.tags" it is "p".
        if (path.substringBefore('.') !in values) return parent.sqlValue(token)
        // Each rendered text is appended, so a token used in three elements records three entries.
        return format(value(path), token.startsWith("$")).also { bound.getOrPut(token) { ArrayList() }.add(it) }
    }

    /** The SQL text a token took in each `<foreach>` element rendered, or null when it took none so. */
    fun boundValues(token: String): List<String>? = bound[token]

    /** A test with no outcome counts as false, so its body is left out; where values were given, it is decided on the names bound. */
    fun ifTest(test: String): Boolean = if (parent == null) ifTests[test.trim()] ?: false else if (!valued) parent.ifTest(test) else decide(test.trim(), allValues())

    /**
     * Inner names come last in the sum, so they override an outer name of the same spelling.
     */
    private fun allValues(): Map<String, Any?> = (parent?.allValues() ?: emptyMap()) + values

    /** The value at a dotted path (`ids`, `query.ids`, `p.tags`), or null when it was not given. */
    fun value(path: String): Any? {
        val names = path.trim().split('.')
        if (names[0] !in values) return parent?.value(path)
        // Later segments are followed through Maps only; any other value on the way gives null.
        return names.drop(1).fold(values[names[0]]) { value, name -> (value as? Map<*, *>)?.get(name) }
    }

    /** The context of names bound over this one: an `<include>`'s properties, a `<bind>`'s value of its expression. */
    fun bind(names: Map<String, Any?>): SqlParamContext = SqlParamContext(this).apply { values.putAll(names) }

    /** An expression that can't be evaluated on the values given (one not given) binds nothing: its tokens keep their placeholders. */
    fun bindValue(name: String, expression: String): SqlParamContext =
        if (!valued) this else runCatching { bind(mapOf(name to evaluate(expression, allValues()))) }.getOrDefault(this)

    /** The context of one element of a `<foreach>`: its item and index bound over this context. */
    fun bind(item: String?, element: Any?, index: String?, key: Any?): SqlParamContext = SqlParamContext(this).apply {
        // A null item or index name binds nothing for it.
        item?.let { values[it] = element }
        index?.let { values[it] = key }
    }
}
