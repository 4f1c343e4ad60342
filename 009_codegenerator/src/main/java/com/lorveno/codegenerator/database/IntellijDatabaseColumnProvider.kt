package com.lorveno.codegenerator.database

import com.lorveno.codegenerator.completion2.ColumnTypeInfo
import com.lorveno.codegenerator.myconfigurable.Profile
import com.intellij.database.util.DasUtil
import com.intellij.database.util.DbUtil
import com.intellij.openapi.project.Project

/**
 * Reads the columns from the data sources of the IDE's Database tool window. The java type of a column is
 * the one of the profile's current type mapper group whose column type pattern matches the column's type
 * (case ignored); a column no pattern matches is left out. The first data source holding a table wins.
 */
class IntellijDatabaseColumnProvider : DatabaseColumnProvider {
    override fun getTableColumnInfo(tableNames: List<String>, project: Project, profile: Profile): MutableMap<String, List<ColumnTypeInfo>> {
        val result = LinkedHashMap<String, List<ColumnTypeInfo>>()
        // A name is removed once it is matched, so the first data source holding a table wins. A
        // table of the same name in a later source is skipped.
        val wanted = tableNames.map { it.lowercase() }.toMutableSet()
        // With no group map or no current group, there are no mappers, and every found table gets
        // an empty column list.
        val typeMappers = profile.typeMapperGroupMap?.get(profile.currTypeMapperGroupName)?.elementList ?: emptyList()
        for (dataSource in DbUtil.getDataSources(project)) {
            for (table in DasUtil.getTables(dataSource)) {
                val tableName = table.name.lowercase()
                if (!wanted.remove(tableName)) {
                    continue
                }
                val columns = ArrayList<ColumnTypeInfo>()
                for (column in DasUtil.getColumns(table)) {
                    val type = column.dataType.specification
                    // The pattern must match the whole type specification. For example
                    // "varchar\(\d+\)" matches "VARCHAR(255)" but "varchar" does not. Mapper order
                    // decides, because the first match wins.
                    val mapper = typeMappers.firstOrNull { Regex(it.columnType, RegexOption.IGNORE_CASE).matches(type) } ?: continue
                    columns.add(ColumnTypeInfo().apply {
                        columnName = column.name.lowercase()
                        javaType = mapper.javaType
                    })
                }
                result[tableName] = columns
            }
        }
        return result
    }
}
