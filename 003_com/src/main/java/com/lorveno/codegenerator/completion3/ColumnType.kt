/*
 * Pairs a column name with a JDBC type that may be null.
 */
package com.lorveno.codegenerator.completion3

class ColumnType(
        val name: String,
        val jdbcType: String?
        )
