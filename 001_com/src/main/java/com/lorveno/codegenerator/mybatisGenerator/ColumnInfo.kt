package com.lorveno.codegenerator.mybatisGenerator

/**
 * Represents basic information of a table column.
 */
data class ColumnInfo(
        val columnName: String,
        var jdbcType: String,
        var javaPropertyName: String,
        var javaType: String,
        var typeHandler: String? = null,
        var checked: Boolean = true
)
