package com.lorveno.codegenerator.model.column

/**
 * One column choice for a Java field when a table is written from a class: the column type with its
 * length and default value (the choices m.a.typemap.ColumnConfigFactory offers a Java type, in the
 * order of index), and the column the user makes of it: name, field, key, nullability, uniqueness,
 * comment.
 */
class ColumnConfig(
        var type: String? = null,
        var length: String? = null,
        var defaultValue: String? = null) {
    /**
     * The position among the choices for one Java type; it starts at 0.
     */
    var index: Int = 0
    var columnName: String? = null
    var fieldName: String? = null
    var primaryKey: Boolean = false
    /**
     * Columns start nullable. notNull reads and writes this same flag inverted, so setting one
     * flips the other.
     */
    var nullable: Boolean = true
    var unique: Boolean = false
    var comment: String? = null

    /** The names columndefault.ColumnDefaults and m.a.typemap.ColumnConfigFactory give the same values. */
    var primary: Boolean by this::primaryKey
    var order: Int by this::index
    var notNull: Boolean
        get() = !nullable
        set(value) {
            nullable = !value
        }
}
