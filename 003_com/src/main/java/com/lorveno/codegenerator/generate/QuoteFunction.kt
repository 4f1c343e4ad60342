/*
 * Wraps a string in single quotes, so abc becomes 'abc'.
 */
package com.lorveno.codegenerator.generate

internal object QuoteFunction : java.util.function.Function<String, String> {
    override fun apply(s: String) = '\'' + s + '\''
}
