package com.lorveno.codegenerator.sqlparse

/**
 * A column of a database table, named with its table (for completion of qualified column names).
 */
class TableNameAndFieldName {
    var tableName: String? = null

    /**
     * Both fields are null until the caller sets them.
     */
    var fieldName: String? = null
}
