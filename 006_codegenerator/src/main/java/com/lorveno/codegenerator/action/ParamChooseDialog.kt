package com.lorveno.codegenerator.action

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.components.JBScrollPane
import java.awt.Dimension
import javax.swing.BoxLayout
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * Lets the user tick the `#{}` parameters of a statement that get an `<if test>`; every one is
 * ticked at first.
 */
class ParamChooseDialog(project: Project?, canBeParent: Boolean, params: List<String>) : DialogWrapper(project, canBeParent) {
    /**
     * distinct keeps the order of first occurrence, so a parameter used twice gets one box.
     */
    private val checkBoxes = params.distinct().map { JCheckBox(it, true) }

    /**
     * Computed on each access from the boxes' current state, in the order of the parameters.
     */
    val selectedParams: List<String>
        get() = checkBoxes.filter { it.isSelected }.map { it.text }

    init {
        title = "Choose the params to add if test"
        init()
    }

    override fun createCenterPanel(): JComponent {
        val panel = JPanel()
        panel.layout = BoxLayout(panel, BoxLayout.Y_AXIS)
        checkBoxes.forEach { panel.add(it) }
        // A long list scrolls inside this fixed preferred size.
        return JBScrollPane(panel).apply { preferredSize = Dimension(320, 240) }
    }
}
