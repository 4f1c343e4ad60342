package com.lorveno.codegenerator.database.schema.parser

import java.util.Locale

/**
 * Splits a column data type such as "varchar(255)" or "int unsigned" into its upper-case base type
 * name ("VARCHAR", "INT").
 */
class DataTypeParser private constructor(private val typeName: String) {

    fun getTypeName(): String = typeName

    companion object {
        @JvmStatic
        fun parse(dataTypeName: String): DataTypeParser {
            var base = dataTypeName
            val parenthesis = base.indexOf('(')
            if (parenthesis != -1) {
                base = base.substring(0, parenthesis)
            }
            // " decimal(10, 2)" gives DECIMAL and "int unsigned" gives INT, and an empty string
            // gives an empty name. The English locale keeps the upper-casing the same in every
            // locale.
            base = base.trim().split(Regex("\\s+"))[0]
            return DataTypeParser(base.uppercase(Locale.ENGLISH))
        }
    }
}
