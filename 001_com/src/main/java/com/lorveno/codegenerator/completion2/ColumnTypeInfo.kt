/*
 * Mutable pairing of a column name with its Java type name.
 */
package com.lorveno.codegenerator.completion2

class ColumnTypeInfo {

    var columnName = ""

    var javaType = ""
}
