/*
 * Runs when a project opens and, if the saved MCP settings have the server enabled, starts the
 * shared MCP server; a startup failure is logged as a warning and does not escape.
 */
package com.lorveno.codegenerator.mcp

import com.lorveno.codegenerator.log.Logger2
import com.lorveno.codegenerator.log.LoggerFactory
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.StartupActivity

/** Starts the MCP server on project open when auto-start is enabled in settings. */
class AutoStartActivity : DumbAware, StartupActivity {

    private val log: Logger2 = LoggerFactory.getLogger(AutoStartActivity::class.java)

    override fun runActivity(project: Project) {
        if (!McpSettings.getInstance().enabled) return
        try {
            McpServer.getInstance().start()
        } catch (e: Exception) {
            // The enabled flag is left unchanged here, so the next project open tries to start the
            // server again.
            log.warn("Failed to auto-start MyBatis MCP server", e)
        }
    }
}
