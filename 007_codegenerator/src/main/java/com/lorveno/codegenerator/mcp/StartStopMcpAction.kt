package com.lorveno.codegenerator.mcp

import com.lorveno.codegenerator.action2.EdtAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.ui.Messages
import java.awt.datatransfer.StringSelection

/**
 * Start/Stop toggle for the local MyBatis MCP server. Flips the enabled setting on or off,
 * and on start tells the user the server is up and copies the connection details to the
 * clipboard.
 */
class StartStopMcpAction : EdtAction() {

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project
        val server = McpServer.getInstance()
        val settings = McpSettings.getInstance()
        // Running state comes from the server itself, not the enabled setting, so the toggle
        // matches the actual bind.
        if (server.isRunning) {
            server.stop()
            settings.enabled = false
            Messages.showInfoMessage(project, "MyBatis MCP server stopped.", "MyBatis MCP")
            return
        }
        try {
            // Bind first, and only mark the setting enabled once that has succeeded.
            server.start()
            settings.enabled = true

            val url = server.url
            val banner = ConnectionInfo.buildBanner(url)
            CopyPasteManager.getInstance().setContents(StringSelection(banner))
            Messages.showInfoMessage(
                project,
                banner + "\n(All of the above was copied to the clipboard.)",
                "MyBatis MCP",
            )
        } catch (ex: Exception) {
            // Any failure, including clipboard or dialog errors after a successful start, leaves
            // the setting disabled while the server may still be running.
            settings.enabled = false
            Messages.showErrorDialog(project, "Failed to start MCP server: ${ex.message}", "MyBatis MCP")
        }
    }

    override fun update(e: AnActionEvent) {
        val running = McpServer.getInstance().isRunning
        e.presentation.text = if (running) "Stop MyBatis MCP Server" else "Start MyBatis MCP Server"
        // The action is always shown; only its label changes with the server state.
        e.presentation.isEnabledAndVisible = true
    }
}
