package com.lorveno.codegenerator.method

import com.lorveno.codegenerator.method.parser.Operator

/** The operators a condition's property may end with: by their lower-cased keyword, the keyword as typed in a method name. */
object ColumnMappings {
    /**
     * When two keywords differ only in case, the later one keeps the key.
     */
    val mappings: Map<String, String> = Operator.values().flatMap { it.keywords.asList() }.associateBy { it.lowercase() }
}
