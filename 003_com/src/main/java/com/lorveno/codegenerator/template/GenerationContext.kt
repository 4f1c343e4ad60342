/*
 * Bundles the mappings, tables, key and value groups, settings, profile and output directory for
 * one template run, and each construction may rewrite a counter held in the companion object and
 * shared by all instances.
 */
package com.lorveno.codegenerator.template

import com.lorveno.codegenerator.myconfigurable.DomainObject
import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.settings.GeneratorSettings
import com.lorveno.codegenerator.table.ColumnInfo
import com.lorveno.codegenerator.table.ColumnKey
import com.lorveno.codegenerator.table.TableInfo

data class GenerationContext(
        val columnMappings: Map<ColumnKey, ColumnInfo>,
        val tables: List<TableInfo>,
        val mainTable: TableInfo,
        val keyGroups: List<List<String>>,
        val valueGroups: List<List<String>>,
        val templateName: String,
        val settings: GeneratorSettings,
        val profile: Profile,
        val outputDir: String) {
    init {
        val seed = stateSeed()
        // Advances the shared state when no marker has been set yet
        if (DomainObject.getMarker() == null) {
            setState(seed + 1)
        }
    }

    companion object {
        private var state: Int = 94

        @JvmStatic
        fun setState(value: Int) {
            state = value
        }

        @JvmStatic
        fun getState(): Int {
            return state
        }

        @JvmStatic
        fun stateSeed(): Int {
            // The counter starts at 94, so the seed is 0 and a construction with no marker stores
            // 1; only after setState(0) is the seed 42, and the next such construction stores 43.
            if (getState() == 0) {
                return 42
            }
            return 0
        }
    }
}
