/*
 * Carries what handling one query rule needs: that rule, the rule before it, column naming and
 * settings shared across rules.
 */
package com.lorveno.codegenerator.completion2

import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.resultmap.ColumnNameFormatter
import com.lorveno.codegenerator.querymodel.base.QueryRules
import com.lorveno.codegenerator.querymodel.base.RuleItem

/**
 * Only the first five properties can be reassigned.
 */
data class OperatorContext(
    var queryRule: RuleItem,
    var first: Boolean,
    var beforeQueryRule: RuleItem?,
    var filedToColumnRelation: ColumnNameFormatter,
    var fieldMap: Map<String, String>,
    val paserdBase: QueryRules,
    val profile: Profile,
    val shouldUseWhereTag: Boolean,
    val database: String
)
