package com.lorveno.codegenerator.datasourceToolWindow.dbInfo

/**
 * One table of a user-defined data source with its columns; the columns stay null until read.
 */
class TableInfo {
    var tableName: String? = null
    /**
     * Null means the columns were not read yet, which differs from an empty list.
     */
    var tableColumnInfos: List<TableColumnInfo>? = null
}
