/*
 * Mutable pair of a table name and alias, both empty strings by default.
 */
package com.lorveno.codegenerator.completion2

class TableNameAndAlias {

    var tableName = ""

    var alias = ""
}
