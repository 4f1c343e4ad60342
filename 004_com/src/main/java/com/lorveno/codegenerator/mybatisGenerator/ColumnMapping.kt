/*
 * Maps a column to its JDBC type, Java property and Java type; only columnName is immutable, and
 * checked defaults to true.
 */
package com.lorveno.codegenerator.mybatisGenerator

data class ColumnMapping(val columnName:String,
                         var jdbcType:String,
                         var javaPropertyName:String,
                         var javaType:String,
                         var typeHandler:String? = null,
                         var checked:Boolean = true)
