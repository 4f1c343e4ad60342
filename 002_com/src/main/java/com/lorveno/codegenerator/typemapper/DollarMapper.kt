package com.lorveno.codegenerator.typemapper

/**
 * A value that a {@code ${name}} placeholder stands for in mapper SQL, so the SQL can be parsed.
 */
class DollarMapper {
    /**
     * The name inside the placeholder, as "tableName" for ${tableName}.
     */
    var dollarName: String = ""
    var dollarValue: String = ""
}
