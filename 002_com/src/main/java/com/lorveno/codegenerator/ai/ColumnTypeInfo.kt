/*
 * Mutable type details for one column; nullable defaults to true, primitive and array to false.
 */
package com.lorveno.codegenerator.ai

class ColumnTypeInfo {
    var columnName: String = ""
    var javaType: String = ""
    var jdbcType: String = ""
    var nullable: Boolean = true
    var primitive: Boolean = false
    var array: Boolean = false
    var defaultValue: String? = null
    var comment: String? = null
}
