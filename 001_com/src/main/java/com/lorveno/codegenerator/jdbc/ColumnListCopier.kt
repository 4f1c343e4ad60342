package com.lorveno.codegenerator.jdbc

import com.lorveno.codegenerator.model.column.ColumnConfig
import com.google.common.collect.Lists

/**
 * Utility class for copying column configuration lists.
 */
object ColumnListCopier {

  /**
   * Creates a copy of the provided columns, each column copied into a new instance.
   * Returns `null` if the input is `null`.
   */
  fun copyColumns(source: List<ColumnConfig>?): List<ColumnConfig>? {
    // A null input stays null instead of becoming an empty list, so callers can still tell the two
    // apart.
    if (source == null) {
      return null
    }
    val result = Lists.newArrayList<ColumnConfig>()
    for (config in source) {
      result.add(copyColumn(config))
    }
    return result
  }

  /**
   * Copies only the fields listed here into a fresh ColumnConfig. Any other field keeps its
   * default value.
   */
  private fun copyColumn(config: ColumnConfig): ColumnConfig {
    val copy = ColumnConfig()
    copy.columnName = config.columnName
    copy.primaryKey = config.primaryKey
    copy.fieldName = config.fieldName
    // the column type (ColumnConfigFactory's callers read it as type)
    copy.type = config.type
    copy.length = config.length
    copy.nullable = config.nullable
    copy.defaultValue = config.defaultValue
    copy.comment = config.comment
    copy.unique = config.unique
    return copy
  }
}
