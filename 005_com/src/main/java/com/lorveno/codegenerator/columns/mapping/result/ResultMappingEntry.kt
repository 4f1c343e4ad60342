package com.lorveno.codegenerator.columns.mapping.result

/** One `@Result(property, column)` of a `@Results` annotation. */
class ResultMappingEntry {
    /**
     * The property name. Both fields stay null until set.
     */
    var field: String? = null
    var column: String? = null
}
