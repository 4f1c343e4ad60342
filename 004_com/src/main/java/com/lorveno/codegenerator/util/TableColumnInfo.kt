package com.lorveno.codegenerator.util

/**
 * One column of a table as the entity-class dialog lists it: the column name, its Java type and its comment.
 */
class TableColumnInfo {
    /**
     * All three start as null, and nothing here checks them.
     */
    var columnName: String? = null
    var type: String? = null
    var comment: String? = null
}
