/*
 * Mutable table name with its alias, both empty until set.
 */
package com.lorveno.codegenerator.ai

class TableNameAndAlias {
    var tableName: String = ""
    var tableAlias: String = ""
}
