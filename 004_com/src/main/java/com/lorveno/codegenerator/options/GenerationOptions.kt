/*
 * Mutable holder for the settings of one code generation run, with nullable fields that callers
 * fill in, plus a process-wide debug flag in the companion.
 */
package com.lorveno.codegenerator.options

import com.lorveno.codegenerator.table.model.element.ColumnInfo

class GenerationOptions {
    var moduleName: String? = null
    var packageName: String? = null
    var tableName: String? = null
    var columnTypes: LinkedHashMap<String, String>? = null
    var typeMapping: Map<String, String>? = null
    var columns: List<ColumnInfo>? = null
    var comment: String? = null
    /**
     * Defaults to false rather than null, unlike the other nullable fields.
     */
    var overwrite: Boolean? = java.lang.Boolean.FALSE
    var database: String? = null
    var enabled = false

    companion object {
        @JvmStatic
        var isDebugMode = false

        @JvmStatic
        fun isNotDebugMode(): Boolean {
            return !isDebugMode
        }

        init {
            if (isDebugMode) {
                isDebugMode = true
            }
        }
    }
}
