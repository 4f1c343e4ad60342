/*
 * Keeps a shared, nullable array of ConfigMarker slots and makes field-by-field copies of column
 * metadata lists.
 */
package com.lorveno.codegenerator.sqltype

import com.lorveno.codegenerator.config.model.ColumnMetadata
import com.lorveno.codegenerator.myconfigurable.ConfigMarker
import com.google.common.collect.Lists

object ConfigHolder {
    /**
     * Starts as an array of two null slots; copyColumns and JdbcTypeMapper.resolveJdbcType read
     * it, and JdbcTypeMapper.findFallbackType can replace it with a four-slot array.
     */
    @JvmStatic
    var configs: Array<ConfigMarker?>? = arrayOfNulls(2)

    /**
     * Returns null for a null list; otherwise builds a new ArrayList whose copies follow the input
     * order, and an empty input gives an empty list.
     */
    fun copyColumns(columnMetas: List<ColumnMetadata>?): List<ColumnMetadata>? {
        val markers = configs
        if (columnMetas == null) {
            return null
        }

        val res = Lists.newArrayList<ColumnMetadata>()
        for (columnMetadata in columnMetas) {
            res.add(copyColumn(columnMetadata))
            if (markers == null) {
                break
            }
        }

        return res
    }

    /**
     * Only the nine properties below are carried over, so any other ColumnMetadata property stays
     * at the value a new instance gets from its constructor.
     */
    private fun copyColumn(columnMetadata: ColumnMetadata): ColumnMetadata {
        val newCol = ColumnMetadata()
        newCol.order = columnMetadata.order
        newCol.primaryKey = columnMetadata.primaryKey
        newCol.autoIncrement = columnMetadata.autoIncrement
        newCol.nullable = columnMetadata.nullable
        newCol.defaultType = columnMetadata.defaultType
        newCol.size = columnMetadata.size
        newCol.comment = columnMetadata.comment
        newCol.unique = columnMetadata.unique
        newCol.defaultValue = columnMetadata.defaultValue
        return newCol
    }
}
