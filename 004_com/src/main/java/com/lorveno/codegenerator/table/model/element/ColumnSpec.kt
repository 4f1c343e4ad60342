/*
 * Immutable pairing of a column with a field, flagging whether it is the id.
 */
package com.lorveno.codegenerator.table.model.element

data class ColumnSpec(
    val columnName: String,
    val fieldName: String,
    val isId: Boolean
)
