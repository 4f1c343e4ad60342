/*
 * Looks up one table's columns through IntellijColumnLoader and returns them as JSON. The loader
 * receives a one-element table list together with the project and the settings profile, and its
 * result map is read back by the lowercased table name. An unknown table still produces a normal
 * response, with an empty columns array and a note, rather than an error.
 */
package com.lorveno.codegenerator.mcp.tools

import com.lorveno.codegenerator.columns.IntellijColumnLoader
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.util.ColumnDefinition
import com.google.common.collect.Lists
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.intellij.openapi.project.Project

class GetTableColumnsTool : Tool {

    override val name: String = "get_table_columns"

    /**
     * Marked disabled, the same as ListDataSourcesTool.
     */
    override val enabled: Boolean = false

    override val description: String =
        "Return the columns of a database table (name, DB column type, mapped Java type, nullable, " +
            "primary key, auto-increment, default value, comment), read from the IDE's configured " +
            "database connections. Requires a connected data source in the Database tool window."

    override fun getInputSchema(): JsonObject = SchemaBuilder.buildRequiredSchema(
            listOf("table"),
            "projectPath" to SchemaBuilder.stringProperty("Absolute path of the open project (optional if a single project is open)"),
            "table" to SchemaBuilder.stringProperty("Table name (case-insensitive)")
        )

    override fun execute(project: Project, args: JsonObject): String {
        // A blank table name passes this check and is looked up as given.
        val table = args.get("table")?.asString
            ?: return errorResponse("missing 'table' argument")

        val profile = SettingsProvider.getProfile()
        val reader = IntellijColumnLoader()
        val tables: Map<String, List<ColumnDefinition>> = reader.loadColumns(Lists.newArrayList(table), project, profile)
        // The lookup uses table.lowercase(), so only a lowercase key in the loader's map can
        // match; a request for "Orders" reads tables["orders"].
        val columns = tables[table.lowercase()]

        val columnsArray = JsonArray()
        columns?.forEach { col ->
            columnsArray.add(JsonObject().apply {
                addProperty("name", col.columnName)
                addProperty("dbType", col.jdbcType)
                addProperty("javaType", col.javaType)
                addProperty("nullable", col.isNullable)
                addProperty("primaryKey", col.isPrimaryKey)
                addProperty("autoIncrement", col.isAutoIncrement)
                // Default value and comment are added only when non-null, so for those columns the
                // keys are missing rather than null.
                col.defaultValue?.let { addProperty("defaultValue", it) }
                col.comment?.let { addProperty("comment", it) }
            })
        }

        return JsonObject().apply {
            // Echoes the table name exactly as the caller sent it, not lowercased.
            addProperty("table", table)
            add("columns", columnsArray)
            // True both when the map has no entry for the table and when the entry has zero
            // columns.
            if (columns.isNullOrEmpty()) {
                addProperty("note", "no matching table found in the configured data sources")
            }
        }.let { Gson().toJson(it) }
    }

    private fun errorResponse(message: String): String {
        return JsonObject().apply { addProperty("error", message) }.let { Gson().toJson(it) }
    }
}
