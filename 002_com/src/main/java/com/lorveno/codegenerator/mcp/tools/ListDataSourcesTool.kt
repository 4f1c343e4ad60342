/*
 * Lists the database connections configured in the IDE for the project, as JSON. Each source from
 * DataSourceReader becomes an object holding its name, a database type worked out from its JDBC
 * URL, the URL, the driver class and the user name. All objects are wrapped under dataSources. The
 * tool is disabled, and args is never read.
 */
package com.lorveno.codegenerator.mcp.tools

import com.lorveno.codegenerator.datasource.DataSourceReader
import com.lorveno.codegenerator.view.datasource.JetbrainsDbJdbcConstant
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.intellij.openapi.project.Project

class ListDataSourcesTool : Tool {

    override val name: String = "list_data_sources"

    override val enabled: Boolean = false

    override val description: String =
        "List the database connections configured in the IDE's Database tool window for this " +
            "project (name, detected db type, jdbc url, driver class)."

    override fun getInputSchema(): JsonObject = SchemaBuilder.buildObjectSchema(
            "projectPath" to SchemaBuilder.stringProperty("Absolute path of the open project (optional if a single project is open)")
        )

    override fun execute(project: Project, args: JsonObject): String {
        val sources = DataSourceReader.readDataSources(project)
        val sourcesArray = JsonArray()
        sources.forEach { ds ->
            sourcesArray.add(JsonObject().apply {
                addProperty("name", ds.name)
                // The type is computed from the URL on every call instead of being read from the
                // source.
                addProperty("dbType", JetbrainsDbJdbcConstant.identifyDatabaseType(ds.url))
                addProperty("url", ds.url)
                addProperty("driverClass", ds.driverClass)
                addProperty("username", ds.userName)
            })
        }
        // With no configured sources the response is {"dataSources": []}.
        return JsonObject().apply {
            add("dataSources", sourcesArray)
        }.let { Gson().toJson(it) }
    }
}
