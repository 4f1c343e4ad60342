/*
 * Shows a text fixed at construction in a non-editable area inside a scroll pane.
 */
package com.lorveno.codegenerator.view.profileregistry

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.components.JBScrollPane
import java.awt.Dimension
import javax.swing.JComponent
import javax.swing.JTextArea

/**
 * Shows generated text in a read-only area, from which it can be copied.
 */
class IndexInfoDialog(project: Project?, private val text: String) : DialogWrapper(project, true) {

    init {
        title = "Generated SQL"
        init()
    }

    override fun createCenterPanel(): JComponent {
        val area = JTextArea(text)
        area.isEditable = false
        // Putting the caret at 0 makes the view start at the top of the text.
        area.caretPosition = 0
        val pane = JBScrollPane(area)
        // A preferred size of 640 by 480 keeps a long text from stretching the window; the scroll
        // pane handles the overflow.
        pane.preferredSize = Dimension(640, 480)
        return pane
    }
}
