/*
 * Maps a database column to a field name, with an optional JDBC type.
 */
package com.lorveno.codegenerator.table.model.element

open class ColumnInfo {
    var column: String? = null
    var field: String? = null
    var jdbcType: String? = null
    constructor()
    constructor(column: String, field: String) {
        this.column = column
        this.field = field
    }
    /**
     * Delegates to the two-argument constructor, so it sets jdbcType itself; the no-argument form
     * leaves all three null.
     */
    constructor(column: String, field: String, jdbcType: String): this(column, field) {
        this.jdbcType = jdbcType
    }
}
