/*
 * Builds the MCP settings page, with a port field and buttons to start or stop the server, copy
 * client config, and write a .mcp.json. The port reaches McpSettings only through apply or when
 * the server is started from the page. refreshState reads McpServer's running state after each
 * action to update the status label and buttons. Component references live in nullable fields that
 * createComponent sets and disposeUIResources clears.
 */
package com.lorveno.codegenerator.mcp

import com.lorveno.codegenerator.common.CodeGeneratorBundle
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

class McpConfigurable : Configurable {

    /**
     * Non-null only between createComponent and disposeUIResources, so every use goes through a
     * safe call.
     */
    private var portField: JBTextField? = null
    private var statusLabel: JBLabel? = null
    private var startButton: JButton? = null
    private var stopButton: JButton? = null

    override fun getDisplayName(): String = "MCP"

    override fun createComponent(): JComponent {
        val settings = McpSettings.getInstance()
        val portField = JBTextField(settings.port.toString(), 8)
        val statusLabel = JBLabel()
        val startButton = JButton("Start Server")
        val stopButton = JButton("Stop Server")
        val copyButton = JButton("Copy Config")
        val generateJsonButton = JButton(CodeGeneratorBundle.message("mcp.generate.json.left.action"))

        this.portField = portField
        this.statusLabel = statusLabel
        this.startButton = startButton
        this.stopButton = stopButton

        startButton.addActionListener { startServer() }
        stopButton.addActionListener { stopServer() }
        copyButton.addActionListener { copyConfig() }
        generateJsonButton.addActionListener { generateMcpJson() }

        val actionPanel = JPanel(FlowLayout(FlowLayout.LEFT, 6, 0)).apply {
            add(startButton)
            add(stopButton)
            add(copyButton)
            add(generateJsonButton)
        }

        val hint = JBLabel("Editing the port here only takes effect the next time the server starts.")

        val panel = FormBuilder.createFormBuilder()
            .addLabeledComponent("Port:", portField)
            .addComponent(actionPanel)
            .addComponent(statusLabel)
            .addComponent(hint)
            .addComponentFillVertically(JPanel(), 0)
            .panel

        // Runs before the panel is returned so the status and buttons match a server that is
        // already running.
        refreshState()
        return panel
    }

    override fun isModified(): Boolean {
        // Compares the trimmed text as a string, so with 8080 stored, " 8080 " is not modified but
        // "08080" is, even though it parses to the same number.
        return portField?.text?.trim()?.let { it != McpSettings.getInstance().port.toString() } ?: false
    }

    @Throws(ConfigurationException::class)
    override fun apply() {
        // Invalid input throws before the assignment, so the stored port stays unchanged.
        McpSettings.getInstance().port = parsePortOrThrow()
        refreshState()
    }

    override fun reset() {
        // Throws away unsaved edits in the field.
        portField?.text = McpSettings.getInstance().port.toString()
        refreshState()
    }

    override fun disposeUIResources() {
        portField = null
        statusLabel = null
        startButton = null
        stopButton = null
    }

    private fun startServer() {
        val port = try {
            parsePortOrThrow()
        } catch (e: ConfigurationException) {
            Messages.showErrorDialog(e.message, "MyBatis MCP")
            return
        }

        val settings = McpSettings.getInstance()
        // The field's port is saved before start is called, without waiting for Apply, and it
        // stays saved even if start fails.
        settings.port = port

        try {
            McpServer.getInstance().start()
            // enabled becomes true only when start returns without throwing, and any exception
            // sets it to false.
            settings.enabled = true
        } catch (e: Exception) {
            settings.enabled = false
            Messages.showErrorDialog("Failed to start MCP server: ${e.message}", "MyBatis MCP")
        }

        refreshState()
    }

    private fun stopServer() {
        McpServer.getInstance().stop()
        McpSettings.getInstance().enabled = false
        refreshState()
    }

    private fun copyConfig() {
        // The text uses the live URL while the server runs, and otherwise one built from the saved
        // port. It goes to the clipboard and is also shown in a dialog.
        val config = McpInstructions.build(currentUrl())
        CopyPasteManager.getInstance().setContents(StringSelection(config))
        McpServerDialog(null, config).show()
    }

    private fun generateMcpJson() {
        // Passing null makes the util choose the first open project that is neither disposed nor
        // the default project.
        val (success, message) = McpConfigFileUtil.generateOrUpdateMcpJson(null, currentUrl())
        if (success) {
            Messages.showInfoMessage(
                CodeGeneratorBundle.message("mcp.generate.json.success", message),
                "MyBatis MCP",
            )
        } else {
            Messages.showErrorDialog(
                CodeGeneratorBundle.message("mcp.generate.json.failed", message),
                "MyBatis MCP",
            )
        }
    }

    @Throws(ConfigurationException::class)
    private fun parsePortOrThrow(): Int {
        // A blank or "abc" field fails here as not a number, and "70000" passes this line but
        // fails the range check.
        val port = portField?.text?.trim()?.toIntOrNull()
            ?: throw ConfigurationException("Port must be a number")
        if (port !in 1..65535) {
            throw ConfigurationException("Port must be between 1 and 65535")
        }
        return port
    }

    private fun currentUrl(): String {
        val service = McpServer.getInstance()
        return if (service.isRunning) {
            service.url
        } else {
            "http://127.0.0.1:${McpSettings.getInstance().port}/mcp"
        }
    }

    private fun refreshState() {
        val running = McpServer.getInstance().isRunning
        statusLabel?.text = if (running) {
            "Server is running at ${currentUrl()}"
        } else {
            "Server is stopped. Configured URL: ${currentUrl()}"
        }

        // Exactly one of the two buttons is enabled at any time.
        startButton?.isEnabled = !running
        stopButton?.isEnabled = running
    }
}
