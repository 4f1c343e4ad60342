package com.lorveno.codegenerator.model.mapping.column

/**
 * One `<id>` or `<result>` of a result map: its column, its property and whether it is an id.
 */
data class ColumnMapping(val column: String, val property: String, val id: Boolean)
