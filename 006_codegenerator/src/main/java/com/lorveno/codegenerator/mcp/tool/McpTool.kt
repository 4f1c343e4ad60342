/*
 * Contract for a tool: name, description, JSON input schema, and a call on a project returning a
 * string.
 */
package com.lorveno.codegenerator.mcp.tool

import com.google.gson.JsonObject
import com.intellij.openapi.project.Project

interface McpTool {
    val name: String
    val description: String
    val needsWriteAction: Boolean
        get() = false

    fun inputSchema(): JsonObject
    fun call(project: Project, args: JsonObject): String
}
