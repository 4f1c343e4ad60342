/*
 * Bundles the column entries and table name/alias pairs with a map from String keys to column type
 * lists; only the map can be reassigned after construction.
 */
package com.lorveno.codegenerator.completion2

data class ExtractColumnTypeContext(
    val columnAndPredicateJavaTypes: List<ColumnAndPredicateJavaType>,
    val tableNameAndAliasList: List<TableNameAndAlias>,
    var tableColumnTypeInfo: Map<String, List<ColumnTypeInfo>>
) {
    override fun toString(): String {
        return "CaculateExtractColumnTypeContext(columnAndPredicateJavaTypes=$columnAndPredicateJavaTypes, tableNameAndAliasList=$tableNameAndAliasList, tableColumnTypeInfo=$tableColumnTypeInfo)"
    }
}
