package com.lorveno.codegenerator.mapper

/** A table of a select and its alias ("" when it has none). */
class TableAlias {
    var tableName = ""
    var alias = ""
}
