package com.lorveno.codegenerator.join

/**
 * The table of a mapper and the fields a generated "like" query filters on (006 `JoinInfo` holds the
 * rest of what a join reads from a mapper file).
 */
class JoinContext {
    var tableName: String? = null
    /**
     * Empty rather than null until set; an empty list means no like conditions.
     */
    var conditions: List<Condition> = ArrayList()

    /** A field of the entity and the column it maps to. */
    class Condition(val fieldName: String, val columnName: String)
}
