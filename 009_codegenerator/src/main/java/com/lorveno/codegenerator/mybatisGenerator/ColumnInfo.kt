/*
 * Holds one table column's name, its JDBC type, Java property name and Java type, an optional type
 * handler, and a checked flag that defaults to true.
 */
package com.lorveno.codegenerator.mybatisGenerator

data class ColumnInfo(val columnName: String,
                      var jdbcType: String,
                      var javaPropertyName: String,
                      var javaType: String,
                      var typeHandler: String? = null,
                      var checked : Boolean = true
)
