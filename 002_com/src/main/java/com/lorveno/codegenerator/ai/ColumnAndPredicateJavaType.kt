/*
 * Mutable description of one selected column with its predicted Java type, alias and comment.
 */
package com.lorveno.codegenerator.ai

import org.apache.commons.lang3.StringUtils

class ColumnAndPredicateJavaType {
    var columnNamePrefix: String = ""
    var columnName: String = ""
    var predictJavaType: String = "java.lang.String"
    var columnAlias: String = ""
    var comment: String = ""

    /**
     * The alias wins only when it has non-whitespace text; alias uname on user_name yields uname,
     * while a blank alias falls back to columnName.
     */
    val effectiveColumnName: String
        get() = if (StringUtils.isNotBlank(this.columnAlias)) columnAlias else columnName

    override fun toString(): String {
        return "ColumnAndPredicateJavaType(columNamePrefix='$columnNamePrefix', columnName='$columnName', predictJavaType='$predictJavaType', columnAlias='$columnAlias', comment='$comment')"
    }
}
