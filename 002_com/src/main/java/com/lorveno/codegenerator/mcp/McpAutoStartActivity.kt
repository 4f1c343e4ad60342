/*
 * Starts the shared server when a project opens and the settings flag is on; a start failure is
 * logged and dropped, so opening the project goes on.
 */
package com.lorveno.codegenerator.mcp

import com.lorveno.codegenerator.logging.LoggerFactory
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

class McpAutoStartActivity : ProjectActivity, DumbAware {

    private val log = LoggerFactory.forClass(McpAutoStartActivity::class.java)

    /**
     * DumbAware lets this run while indexing is still in progress.
     */
    override suspend fun execute(project: Project) {
        if (!McpSettings.getInstance().enabled) return
        try {
            McpServer.getInstance().start()
        } catch (e: Exception) {
            log.error("Failed to auto-start MyBatis MCP server", e)
        }
    }
}
