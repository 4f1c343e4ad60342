/*
 * Mutable column-to-field pair; defaultPrefix lives in the companion, so every instance shares one
 * value.
 */
package com.lorveno.codegenerator.table.model.element

open class FieldMapping {
    constructor()
    constructor(column: String, field: String) {
        this.column = column
        this.field = field
    }
    var column: String? = null
    var field: String? = null
    companion object {
        var defaultPrefix: String? = null
    }
}
