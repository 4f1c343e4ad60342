package com.lorveno.codegenerator.freemarker.dto

import com.lorveno.codegenerator.dialog2.model.column.ColumnItem

/**
 * Both flags default to false.
 */
class ColumnAndFieldAndFormattedColumn : ColumnItem() {
    var formattedColumn: String? = null
    var jdbcType: String? = null
    var skipOnInsert: Boolean = false
    var primaryKey: Boolean = false
}
