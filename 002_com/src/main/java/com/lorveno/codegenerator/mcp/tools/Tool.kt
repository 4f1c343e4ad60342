package com.lorveno.codegenerator.mcp.tools

import com.google.gson.JsonObject
import com.lorveno.codegenerator.mcp.tool.McpTool
import com.intellij.openapi.project.Project

/**
 * A single MCP tool: its identity, input schema and execution. It is an [McpTool], so the server's
 * McpToolRegistry lists and calls it.
 */
interface Tool : McpTool {
    /**
     * Looked up by McpToolRegistry.find, so each tool's name must be unique across the
     * registry.
     */
    override val name: String
    override val description: String

    /** Whether this tool changes the project (run in a write action); false unless a tool overrides it. */
    val enabled: Boolean
        get() = false

    /** JSON Schema for the tool's `arguments`. */
    fun getInputSchema(): JsonObject

    /** Runs the tool against [project] and returns its JSON result string. */
    fun execute(project: Project, args: JsonObject): String

    override val needsWriteAction: Boolean
        get() = enabled

    override fun inputSchema(): JsonObject = getInputSchema()

    override fun call(project: Project, args: JsonObject): String = execute(project, args)
}
