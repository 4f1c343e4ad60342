/*
 * Modal dialog that shows MCP setup instructions as read-only monospaced text and offers to write
 * the MCP JSON config file. The large top button and the left-side action both run
 * `generateMcpJson`. That method hands the project and server URL to `McpConfigFileUtil` and
 * reports the outcome in an info or error message that names the resolved path. The URL defaults
 * to the running `McpServer` instance's value, read once when the dialog is constructed.
 */
package com.lorveno.codegenerator.mcp

import com.lorveno.codegenerator.common.CodeGeneratorBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.Messages
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.components.JBTextArea
import com.intellij.util.ui.JBUI
import java.awt.BorderLayout
import java.awt.Dimension
import java.awt.Font
import java.awt.event.ActionEvent
import javax.swing.Action
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.ScrollPaneConstants

/**
 * Contains MCP config instructions and a generate button.
 */
class McpServerDialog(
    private val configProject: Project?,
    private val instructions: String,
    private val url: String = McpServer.getInstance().url
) : DialogWrapper(configProject) {

    init {
        title = "MyBatis MCP Server Configuration"
        // `DialogWrapper.init()` is what triggers `createCenterPanel` and the action factories;
        // calling it here means the constructor properties, including `instructions`, are already
        // assigned.
        init()
    }

    override fun createCenterPanel(): JComponent {
        val panel = JPanel(BorderLayout(0, 10))

        // Top panel with generate button
        val topPanel = JPanel(BorderLayout(0, 8))
        val generateButton = JButton(CodeGeneratorBundle.message("mcp.generate.json.button")).apply {
            font = font.deriveFont(Font.BOLD)
            // Keeps the button's natural width but fixes its height at 36 pixels.
            preferredSize = Dimension(preferredSize.width, 36)
            addActionListener { generateMcpJson() }
        }
        val hintLabel = JBLabel(CodeGeneratorBundle.message("mcp.generate.json.copy.hint"))
        topPanel.add(generateButton, BorderLayout.NORTH)
        topPanel.add(hintLabel, BorderLayout.SOUTH)

        // Scrollable instructions panel
        val textArea = JBTextArea(instructions).apply {
            isEditable = false
            font = Font("Monospaced", Font.PLAIN, 13)
            margin = JBUI.insets(10)
        }

        val scrollPane = JBScrollPane(textArea).apply {
            verticalScrollBarPolicy = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED
            horizontalScrollBarPolicy = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED
            // 650x320 sets the initial viewport; long instruction lines scroll horizontally,
            // because line wrapping is not turned on.
            preferredSize = Dimension(650, 320)
        }

        panel.add(topPanel, BorderLayout.NORTH)
        panel.add(scrollPane, BorderLayout.CENTER)

        return panel
    }

    override fun createLeftSideActions(): Array<Action> {
        // Places a second trigger for the same generation in the dialog's bottom-left button row.
        return arrayOf(object : DialogWrapperAction(CodeGeneratorBundle.message("mcp.generate.json.left.action")) {
            override fun doAction(e: ActionEvent?) {
                generateMcpJson()
            }
        })
    }

    override fun createActions(): Array<Action> {
        // The right-hand button row holds only OK, so no Cancel button is shown.
        return arrayOf(okAction)
    }

    private fun generateMcpJson() {
        // The pair is destructured by position: first the success flag, then the path shown in
        // either message, including on failure.
        val (success, resolvedPath) = McpConfigFileUtil.generateOrUpdateMcpJson(configProject, url)
        if (success) {
            Messages.showInfoMessage(
                configProject,
                CodeGeneratorBundle.message("mcp.generate.json.success", resolvedPath),
                "MyBatis MCP"
            )
        } else {
            Messages.showErrorDialog(
                configProject,
                CodeGeneratorBundle.message("mcp.generate.json.failed", resolvedPath),
                "MyBatis MCP"
            )
        }
    }
}
