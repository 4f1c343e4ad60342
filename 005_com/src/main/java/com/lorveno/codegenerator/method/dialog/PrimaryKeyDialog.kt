/*
 * Shows a two-by-two grid that pairs a label with a combo box for the key field and one for its
 * Java type; callers read both selections after the dialog closes.
 */
package com.lorveno.codegenerator.method.dialog

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import java.awt.GridLayout
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/** Asks which field is the key the database generates, and its Java type. */
class PrimaryKeyDialog(project: Project?, fields: List<String>) : DialogWrapper(project) {

    private val columnBox = JComboBox(fields.toTypedArray())
    private val typeBox = JComboBox(arrayOf("java.lang.Long", "java.lang.Integer", "java.lang.String"))

    init {
        title = "Choose the Primary Key"
        // The boxes already exist here, and DialogWrapper.init() builds the content through
        // createCenterPanel.
        init()
    }

    override fun createCenterPanel(): JComponent {
        val panel = JPanel(GridLayout(2, 2, 8, 8))
        panel.add(JLabel("primary key"))
        panel.add(columnBox)
        panel.add(JLabel("java type"))
        panel.add(typeBox)
        return panel
    }

    /**
     * Null when the box has no selection, as with an empty field list.
     */
    val selectedColumn: String?
        get() = columnBox.selectedItem as String?

    val selectedType: String?
        get() = typeBox.selectedItem as String?
}
