/*
 * Lists the tables of every data source configured in the IDE as JSON, with one object per source
 * holding its name, optional URL, tables and count. A missing facade or an empty source list
 * returns a single error object instead.
 */
package com.lorveno.codegenerator.mcp.tools

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.intellij.database.psi.DbPsiFacade
import com.intellij.database.util.DasUtil
import com.intellij.openapi.project.Project

/** Lists database table names from the IDE's configured data sources. */
class ListTablesTool : Tool {
    override val name = "list_tables"
    override val description = "List all database table names from the IDE's configured data sources. Returns table names grouped by data source / schema."
    override val enabled: Boolean = false

    override fun getInputSchema(): JsonObject = SchemaBuilder.buildObjectSchema(
        "projectPath" to SchemaBuilder.stringProperty("Absolute path of the open project (optional if a single project is open)")
    )

    override fun execute(project: Project, args: JsonObject): String {
        val facade = DbPsiFacade.getInstance(project)
            ?: return errorJson("no database facade available")
        val dataSources = facade.dataSources

        if (dataSources.isEmpty()) {
            return errorJson("no data sources configured in the Database tool window")
        }

        val result = JsonObject()
        val dsArray = JsonArray()

        for (ds in dataSources) {
            val dsObj = JsonObject()
            // A null name is reported as "unknown". The URL is added only when both the connection
            // config and its URL are present.
            dsObj.addProperty("name", ds.name ?: "unknown")
            ds.connectionConfig?.url?.let { dsObj.addProperty("url", it) }

            val tablesArray = JsonArray()
            // A failure in one source is recorded as that source's "error" and does not stop the
            // others. Tables listed before the failure are kept.
            try {
                for (table in DasUtil.getTables(ds)) {
                    val tableObj = JsonObject()
                    tableObj.addProperty("name", table.name)
                    tableObj.addProperty("schema", DasUtil.getSchema(table))
                    tablesArray.add(tableObj)
                }
            } catch (e: Exception) {
                dsObj.addProperty("error", "unable to list tables: ${e.message}")
            }
            dsObj.add("tables", tablesArray)
            // tableCount equals the size of the tables array, including a partial array left by an
            // error.
            dsObj.addProperty("tableCount", tablesArray.size())
            dsArray.add(dsObj)
        }

        result.add("dataSources", dsArray)
        return Gson().toJson(result)
    }

    private fun errorJson(msg: String): String =
        Gson().toJson(JsonObject().apply { addProperty("error", msg) })
}
