/*
 * Implements the list_tables tool: it reads the project's data sources from the IDE database API
 * and returns a JSON string listing, for each source, its name, an optional URL, its tables with
 * their schemas, and a table count. A missing facade or an empty source list instead returns a
 * JSON object with a single error field.
 */
package com.lorveno.codegenerator.mcp.tool

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.intellij.database.psi.DbPsiFacade
import com.intellij.database.util.DasUtil
import com.intellij.openapi.project.Project

class ListTablesTool : McpTool {
    override val name = "list_tables"
    override val description = "List all database table names from the IDE's configured data sources. " +
        "Returns table names grouped by data source / schema."

    override fun inputSchema(): JsonObject = Schemas.obj(
        "projectPath" to Schemas.string("Absolute path of the open project (optional if a single project is open)"))

    override fun call(project: Project, args: JsonObject): String {
        val facade = DbPsiFacade.getInstance(project) ?: return error("no database facade available")
        val dataSources = facade.dataSources
        if (dataSources.isEmpty()) return error("no data sources configured in the Database tool window")

        val result = JsonObject()
        val sourcesArr = JsonArray()

        for (ds in dataSources) {
            val dsObj = JsonObject()
            dsObj.addProperty("name", ds.name ?: "unknown")
            ds.connectionConfig?.url?.let { dsObj.addProperty("url", it) }

            val tables = JsonArray()
            try {
                for (table in DasUtil.getTables(ds)) {
                    val t = JsonObject()
                    t.addProperty("name", table.name)
                    t.addProperty("schema", DasUtil.getSchema(table))
                    tables.add(t)
                }
            } catch (e: Exception) {
                // Tables read before the exception stay in the array, so a source can carry both
                // an error and a partial list, and the loop still goes on to the remaining
                // sources.
                dsObj.addProperty("error", "unable to list tables: ${e.message}")
            }
            dsObj.add("tables", tables)
            // This counts only what was actually collected, so a source that failed reports 0 or
            // its partial count.
            dsObj.addProperty("tableCount", tables.size())
            sourcesArr.add(dsObj)
        }
        result.add("dataSources", sourcesArr)
        return Gson().toJson(result)
    }

    private fun error(msg: String): String {
        val o = JsonObject()
        o.addProperty("error", msg)
        return Gson().toJson(o)
    }
}
