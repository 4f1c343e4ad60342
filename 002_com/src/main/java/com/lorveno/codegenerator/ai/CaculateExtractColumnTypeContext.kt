/*
 * Groups column entries with predicted types and table name and alias pairs with a reassignable
 * map of column type lists keyed by string.
 */
package com.lorveno.codegenerator.ai

data class CaculateExtractColumnTypeContext(
    val columnAndPredicateJavaTypes: List<ColumnAndPredicateJavaType>,
    val tableNameAndAliasList: List<TableNameAndAlias>,
    var tableColumnTypeInfo: Map<String, List<ColumnTypeInfo>>
)
