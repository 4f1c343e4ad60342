/*
 * Builds the IDE settings page for the MCP server: a port field, start, stop and copy buttons, and
 * a status line taken from McpServer's live state. The Swing widgets live in nullable fields
 * between createComponent and disposeUIResources, so later accesses go through safe calls and do
 * nothing once the UI is gone. apply, reset and the start and stop handlers end in updateButtons,
 * which re-reads isRunning so that Start and Stop mirror the server. Starting and stopping also
 * save the enabled flag that AutoStartActivity reads when a project opens.
 */
package com.lorveno.codegenerator.mcp

import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.ui.Messages
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder
import java.awt.FlowLayout
import java.awt.datatransfer.StringSelection
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * Settings page for the MCP server. Lets the user pick the port, start/stop the server,
 * and copy the paste-ready client banner. Saving the port restarts nothing;
 * it takes effect the next time the server is started.
 */
class ConfigPanel : Configurable {

    /**
     * Null until createComponent runs and again after disposeUIResources; isModified reports false
     * while this is null.
     */
    private var portField: JBTextField? = null
    private var statusLabel: JBLabel? = null
    private var startButton: JButton? = null
    private var stopButton: JButton? = null

    override fun getDisplayName(): String = "MCP"

    override fun createComponent(): JComponent {
        // Filled from the saved port, so isModified stays false until the user edits the text.
        val portField = JBTextField(McpSettings.getInstance().port.toString(), 8)
        val statusLabel = JBLabel()
        val startButton = JButton("Start Server")
        val stopButton = JButton("Stop Server")
        val copyButton = JButton("Copy Config")
        this.portField = portField
        this.statusLabel = statusLabel
        this.startButton = startButton
        this.stopButton = stopButton

        startButton.addActionListener { startServer() }
        stopButton.addActionListener { stopServer() }
        copyButton.addActionListener { copyConfig() }

        val buttons = JPanel(FlowLayout(FlowLayout.LEFT, 6, 0)).apply {
            add(startButton)
            add(stopButton)
            add(copyButton)
        }

        val form = FormBuilder.createFormBuilder()
            .addLabeledComponent("Port:", portField)
            .addComponent(buttons)
            .addComponent(statusLabel)
            .addComponent(JBLabel("Editing the port here only takes effect the next time the server starts."))
            .addComponentFillVertically(JPanel(), 0)
            .panel
        // Sets the initial state, for example Start disabled when the server is already running as
        // the page opens.
        updateButtons()
        return form
    }

    override fun isModified(): Boolean {
        // The comparison is on trimmed text, so " 8080" against a saved 8080 counts as unchanged,
        // but "08080" counts as modified.
        val portText = portField?.text?.trim() ?: return false
        return portText != McpSettings.getInstance().port.toString()
    }

    @Throws(ConfigurationException::class)
    override fun apply() {
        // readPort throws ConfigurationException for bad input before anything is assigned, so the
        // saved port stays as it was.
        McpSettings.getInstance().port = readPort()
        updateButtons()
    }

    override fun reset() {
        portField?.text = McpSettings.getInstance().port.toString()
        updateButtons()
    }

    override fun disposeUIResources() {
        portField = null
        statusLabel = null
        startButton = null
        stopButton = null
    }

    private fun startServer() {
        // An invalid port shows a dialog and returns before any setting is touched.
        val port = try {
            readPort()
        } catch (e: ConfigurationException) {
            Messages.showErrorDialog(e.message, "MyBatis MCP")
            return
        }
        val settings = McpSettings.getInstance()
        // The port is stored even if the start below fails.
        settings.port = port
        try {
            McpServer.getInstance().start()
            // enabled becomes true only after start() returns; on failure it is cleared, so
            // auto-start will not retry it.
            settings.enabled = true
        } catch (e: Exception) {
            settings.enabled = false
            Messages.showErrorDialog("Failed to start MCP server: ${e.message}", "MyBatis MCP")
        }
        updateButtons()
    }

    private fun stopServer() {
        McpServer.getInstance().stop()
        // Clearing enabled also stops AutoStartActivity from starting the server on the next
        // project open.
        McpSettings.getInstance().enabled = false
        updateButtons()
    }

    private fun copyConfig() {
        // When stopped, the banner uses the saved port rather than unapplied text in the field.
        val banner = ConnectionInfo.buildBanner(getServerUrl())
        CopyPasteManager.getInstance().setContents(StringSelection(banner))
        Messages.showInfoMessage("$banner\n(Copied to the clipboard.)", "MyBatis MCP")
    }

    @Throws(ConfigurationException::class)
    private fun readPort(): Int {
        // A null field becomes "", which fails toIntOrNull and reports "Port must be a number".
        val text = portField?.text?.trim().orEmpty()
        val port = text.toIntOrNull()
            ?: throw ConfigurationException("Port must be a number")
        // For example, 0 and 70000 are rejected, while 1 and 65535 are accepted.
        if (port !in 1..65535) {
            throw ConfigurationException("Port must be between 1 and 65535")
        }
        return port
    }

    private fun getServerUrl(): String {
        val server = McpServer.getInstance()
        return if (server.isRunning) server.url
        else "http://127.0.0.1:${McpSettings.getInstance().port}/mcp"
    }

    private fun updateButtons() {
        val running = McpServer.getInstance().isRunning
        statusLabel?.text = if (running) {
            "Server is running at ${getServerUrl()}"
        } else {
            "Server is stopped. Configured URL: ${getServerUrl()}"
        }
        startButton?.isEnabled = !running
        stopButton?.isEnabled = running
    }

}
