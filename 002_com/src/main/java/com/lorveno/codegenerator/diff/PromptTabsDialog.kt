/*
 * Shows prompts as read-only, word-wrapped text tabs in a modeless dialog. Its OK button copies
 * the selected tab's prompt to the clipboard and then closes the dialog. The constructor fills the
 * tabbed pane and sets the title and button text before calling init(), which is where
 * DialogWrapper asks createCenterPanel for the content.
 */
package com.lorveno.codegenerator.diff

import com.lorveno.codegenerator.common.CodeGeneratorBundle as I18nMessages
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

class PromptTabsDialog(
    private val project: Project?,
    private val tabs: List<McpPromptTab>
) : DialogWrapper(project, true, IdeModalityType.MODELESS) {

    data class McpPromptTab(val title: String, val prompt: String)

    private val tabbedPane = JBTabbedPane()

    /**
     * Relies on tabbedPane being declared above, since Kotlin runs property initializers and init
     * blocks in declaration order.
     */
    init {
        for (tab in tabs) {
            val area = JTextArea(tab.prompt).apply {
                lineWrap = true
                wrapStyleWord = true
                isEditable = false
                // Caret at 0 keeps each scroll pane showing the start of its prompt.
                caretPosition = 0
            }
            tabbedPane.addTab(tab.title, JBScrollPane(area))
        }
        title = I18nMessages.message("callMybatisMcpPrompt")
        setOKButtonText(I18nMessages.message("callMybatisMcpPromptCopy"))
        init()
    }

    override fun createCenterPanel(): JComponent {
        tabbedPane.preferredSize = Dimension(560, 460)
        return tabbedPane
    }

    override fun doOKAction() {
        val selected = tabbedPane.selectedIndex
        // An index outside the tab list, such as -1 when the pane reports no selection, falls back
        // to the first prompt.
        val index = if (selected in tabs.indices) selected else 0
        CopyPasteManager.getInstance().setContents(StringSelection(tabs[index].prompt))
        val balloon = JBPopupFactory.getInstance()
            .createMessage(I18nMessages.message("callMybatisMcpPromptCopied"))
        // The copied confirmation appears only with a project; the copy and the close happen
        // regardless.
        if (project != null) {
            balloon.showCenteredInCurrentWindow(project)
        }
        super.doOKAction()
    }
}
