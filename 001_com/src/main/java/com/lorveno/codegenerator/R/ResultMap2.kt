/*
 * Holds a result map's id alongside its column lists; equality, hashing and toString use only the
 * id.
 */
package com.lorveno.codegenerator.R

import com.lorveno.codegenerator.freemarker.dto.ColumnAndFieldAndJdbcType
import com.google.common.collect.Lists

class ResultMap2(var id: String) {
    var columns: List<ColumnAndFieldAndJdbcType> = Lists.newArrayList()
    var columnNames: List<String> = Lists.newArrayList()

    override fun toString(): String {
        return "ResultMap(id=$id)"
    }

    fun getIdValue(): String {
        return id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Two instances with the same id are equal even when their columns differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResultMap2) return false

        if (id != other.id) return false

        return true
    }

    /**
     * The copy gets fresh empty column lists; columns are not carried over.
     */
    fun copyWithId(newId: String = id): ResultMap2 {
        return ResultMap2(newId)
    }
}
