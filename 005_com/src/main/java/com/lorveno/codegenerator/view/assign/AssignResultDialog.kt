package com.lorveno.codegenerator.view.assign

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import java.awt.Dimension
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.JTextArea

/**
 * Shows a text (generated code, an example, settings JSON) in a read-only area the user can copy
 * from.
 */
class AssignResultDialog(project: Project?, private val text: String) : DialogWrapper(project) {

    init {
        title = "Result"
        // init() runs after the title is set; it builds the content through createCenterPanel.
        init()
    }

    override fun createCenterPanel(): JComponent {
        val area = JTextArea(text)
        // Read-only but still selectable, so the text can be copied.
        area.isEditable = false
        val scrollPane = JScrollPane(area)
        scrollPane.preferredSize = Dimension(600, 400)
        return scrollPane
    }
}
