package com.lorveno.codegenerator.render

/**
 * Values used when a statement tag is rendered: the SQL text for each parameter token (keyed by the
 * token as written, e.g. `#{id}`) and the outcome of each `<if>`/`<when>` test (keyed by the trimmed test).
 */
class SqlParamContext {
    private val sqlParams = LinkedHashMap<String, String>()
    private val ifTests = LinkedHashMap<String, Boolean>()

    fun putSqlParams(params: Map<String, String>) {
        sqlParams.putAll(params)
    }

    fun putIfTests(tests: Map<String, Boolean>) {
        ifTests.putAll(tests)
    }

    /** The SQL text for a token, or null when none was given, in which case the token stays as written. */
    fun sqlValue(token: String): String? = sqlParams[token]

    /** A test with no outcome counts as false, so its body is left out. */
    fun ifTest(test: String): Boolean = ifTests[test.trim()] ?: false
}
