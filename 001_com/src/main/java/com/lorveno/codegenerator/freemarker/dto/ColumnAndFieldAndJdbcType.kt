/*
 * Holds a column, a field and an optional JDBC type; the three constructors set none, the first
 * two, or all three.
 */
package com.lorveno.codegenerator.freemarker.dto

open class ColumnAndFieldAndJdbcType {
    var column: String? = null
    var field: String? = null
    var jdbcType: String? = null

    constructor()

    constructor(column: String, field: String) {
        this.column = column
        this.field = field
    }

    constructor(column: String, field: String, jdbcType: String) {
        this.column = column
        this.field = field
        this.jdbcType = jdbcType
    }
}
