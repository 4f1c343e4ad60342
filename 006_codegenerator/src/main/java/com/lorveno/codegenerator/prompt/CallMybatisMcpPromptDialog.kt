package com.lorveno.codegenerator.prompt

import com.lorveno.codegenerator.common.CodeGeneratorBundle
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.components.JBTabbedPane
import java.awt.Dimension
import java.awt.datatransfer.StringSelection
import javax.swing.JComponent
import javax.swing.JTextArea

/**
 * A modeless dialog that shows the generated Call MyBatis MCP prompts
 * in one text area per tab, and copies the prompt of the selected tab
 * to the clipboard when the OK button is pressed.
 */
class CallMybatisMcpPromptDialog(
    private val project: Project?,
    private val tabs: List<McpPromptTab>
) : DialogWrapper(project, true, DialogWrapper.IdeModalityType.MODELESS) {

    data class McpPromptTab(val title: String, val prompt: String)

    private val tabbedPane = JBTabbedPane()

    init {
        for (tab in tabs) {
            val textArea = JTextArea(tab.prompt).apply {
                lineWrap = true
                wrapStyleWord = true
                isEditable = false
                // Keeps each tab scrolled to the top of its prompt rather than at the end of the
                // inserted text.
                caretPosition = 0
            }
            tabbedPane.addTab(tab.title, JBScrollPane(textArea))
        }
        title = CodeGeneratorBundle.message("callMybatisMcpPrompt")
        setOKButtonText(CodeGeneratorBundle.message("callMybatisMcpPromptCopy"))
        /**
         * Tabs, title and button text are set first because DialogWrapper.init() builds the UI and
         * calls createCenterPanel, which returns the already filled pane.
         */
        init()
    }

    override fun createCenterPanel(): JComponent {
        tabbedPane.preferredSize = Dimension(560, 460)
        return tabbedPane
    }

    override fun doOKAction() {
        val safeIndex = tabbedPane.selectedIndex
        // Falls back to the first tab when no valid tab is selected
        val index = if (safeIndex in tabs.indices) safeIndex else 0
        CopyPasteManager.getInstance().setContents(StringSelection(tabs[index].prompt))
        val toast = JBPopupFactory.getInstance()
            .createMessage(CodeGeneratorBundle.message("callMybatisMcpPromptCopied"))
        // The copy confirmation toast needs a project to anchor to, so without one the dialog just
        // closes.
        val currentProject = project
        if (currentProject == null) {
            super.doOKAction()
            return
        }
        // The toast is shown before super.doOKAction() closes the dialog.
        toast.showCenteredInCurrentWindow(currentProject)
        super.doOKAction()
    }
}
