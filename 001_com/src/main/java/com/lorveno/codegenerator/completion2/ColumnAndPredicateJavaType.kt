/*
 * Mutable description of one column: a prefix, a name, an optional alias, a comment and a guessed
 * Java type that defaults to java.lang.String.
 */
package com.lorveno.codegenerator.completion2

import org.apache.commons.lang3.StringUtils

class ColumnAndPredicateJavaType {

    var columnNamePrefix = ""

    var columnName = ""

    var predictJavaType = "java.lang.String"

    var columnAlias = ""

    var comment = ""


    /**
     * An empty or whitespace-only alias counts as missing, so the column name is returned.
     */
    fun getColumnNameOrAlias():String{
        if(StringUtils.isNotBlank(columnAlias)){
            return columnAlias
        }
        return columnName
    }

    override fun toString(): String {
        return "ColumnAndPredicateJavaType(columNamePrefix='$columnNamePrefix', columnName='$columnName', predictJavaType='$predictJavaType', columnAlias='$columnAlias', comment='$comment')"
    }
}
