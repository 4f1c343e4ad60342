/*
 * Adds a formatted column, a JDBC type, and skip-on-insert and primary-key flags to a field
 * mapping.
 */
package com.lorveno.codegenerator.freemarker.dto

import com.lorveno.codegenerator.table.model.element.FieldMapping

class ColumnAndFieldAndFormattedColumn : FieldMapping() {
    var formattedColumn: String? = null
    var jdbcType: String? = null
    var skipOnInsert: Boolean = false
    var primaryKey: Boolean = false
}
