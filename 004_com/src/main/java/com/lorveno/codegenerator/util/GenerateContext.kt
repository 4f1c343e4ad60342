/*
 * Carries the column, optional secondary column, formatter, string values, condition source and
 * profile that code generation reads.
 */
package com.lorveno.codegenerator.util

import com.lorveno.codegenerator.model.base.ColumnInfo
import com.lorveno.codegenerator.model.base.ConditionSource
import com.lorveno.codegenerator.model.ColumnFormatter
import com.lorveno.codegenerator.myconfigurable.Profile

/**
 * The first five properties can be reassigned; the last three are fixed once built.
 */
data class GenerateContext(
        var target: ColumnInfo,
        var first: Boolean,
        var secondary: ColumnInfo?,
        var info: ColumnFormatter,
        var values: Map<String, String>,
        val context: ConditionSource,
        val profile: Profile,
        val flag: Boolean) {
}
