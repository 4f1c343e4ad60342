package com.lorveno.codegenerator.database

import com.lorveno.codegenerator.completion2.ColumnTypeInfo
import com.lorveno.codegenerator.myconfigurable.Profile
import com.intellij.openapi.project.Project

/**
 * The columns of tables with the java type of each: lower-case table name → its columns. Loaded by name
 * (the implementation needs the IDE's Database plugin).
 */
interface DatabaseColumnProvider {
    /**
     * Table names are matched ignoring case. A table that is not found has no entry in the map.
     */
    fun getTableColumnInfo(tableNames: List<String>, project: Project, profile: Profile): MutableMap<String, List<ColumnTypeInfo>>
}
