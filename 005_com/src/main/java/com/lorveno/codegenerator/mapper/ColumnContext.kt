package com.lorveno.codegenerator.mapper

import com.lorveno.codegenerator.completion2.ColumnAndPredicateJavaType

/** The columns of a select, the columns of its tables (keyed by lower-case table name) and its table aliases. */
class ColumnContext(
    var columns: List<ColumnAndPredicateJavaType>,
    var tableColumns: Map<String, List<ColumnTypeEntry>>,
    var tableAliases: List<TableAlias>
)
