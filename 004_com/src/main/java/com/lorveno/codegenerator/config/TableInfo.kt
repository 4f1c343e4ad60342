/*
 * Holds one table's generation settings: package, columns, primary key, method options, class name
 * and database type.
 */
package com.lorveno.codegenerator.config

import com.lorveno.codegenerator.table.model.element.ColumnInfo
import com.lorveno.codegenerator.table.model.element.MapperNode
import com.lorveno.codegenerator.table.model.element.MethodOptions

/**
 * Only tableName may be null, and tableName, className and databaseType can still be reassigned
 * after construction.
 */
class TableInfo(
    val packageName: String,
    val columns: List<ColumnInfo>,
    var tableName: String?,
    val primaryKey: MapperNode,
    val options: MethodOptions,
    var className: String,
    var databaseType: String
) {

}
