package com.lorveno.codegenerator.datasourceToolWindow.dbInfo

/**
 * One column of a table read from a user-defined data source; fieldName is the column name.
 */
class TableColumnInfo {
    /**
     * Null until the column name is set; nothing here checks that it is.
     */
    var fieldName: String? = null
}
