package com.lorveno.codegenerator.completion2

/**
 * An entity property and the column it maps to; the column stays null unless an annotation names one.
 */
class ColumnInfo {
    var property: String? = null
    /**
     * Null means no annotation named a column.
     */
    var column: String? = null
}
