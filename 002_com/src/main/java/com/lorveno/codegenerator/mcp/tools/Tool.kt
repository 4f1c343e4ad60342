package com.lorveno.codegenerator.mcp.tools

import com.google.gson.JsonObject
import com.intellij.openapi.project.Project

/** A single MCP tool: its identity, input schema and execution. */
interface Tool {
    /**
     * Looked up by ToolRegistry.findByName, so each tool's name must be unique across the
     * registry.
     */
    val name: String
    val description: String

    /** Whether this tool is enabled; false unless a tool overrides it. */
    val enabled: Boolean
        get() = false

    /** JSON Schema for the tool's `arguments`. */
    fun getInputSchema(): JsonObject

    /** Runs the tool against [project] and returns its JSON result string. */
    fun execute(project: Project, args: JsonObject): String
}
