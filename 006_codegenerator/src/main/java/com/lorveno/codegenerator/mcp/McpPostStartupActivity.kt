/*
 * Runs for each opened project and, when the MCP setting is enabled, starts the server from
 * McpServer.getInstance(); DumbAware lets it run while indexing.
 */
package com.lorveno.codegenerator.mcp

import com.lorveno.codegenerator.logging.LoggerFactory
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

/**
 * Auto-starts the MCP HTTP server on project open when enabled in settings.
 */
class McpPostStartupActivity : ProjectActivity, DumbAware {
    private val log = LoggerFactory.forClass(McpPostStartupActivity::class.java)

    override suspend fun execute(project: Project) {
        if (!McpSettings.getInstance().enabled) return
        // A failed start is only logged, so opening the project goes on.
        try {
            McpServer.getInstance().start()
        } catch (e: Exception) {
            log.error("Failed to auto-start MyBatis MCP server", e)
        }
    }
}
