package com.lorveno.codegenerator.view.dialog

import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.components.JBScrollPane
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import javax.swing.JCheckBox
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextArea
import javax.swing.JTextField

/**
 * Options of the CREATE TABLE generation, kept in the project profile: OK writes them back.
 */
class SqlOptionsDialog(private val project: Project?, canBeParent: Boolean) : DialogWrapper(project, canBeParent) {
    private val profile = ProjectDatasourceService.getProfile(project)
    private val database = JComboBox(arrayOf("MySql", "PostgreSQL", "Oracle", "SqlServer", "Sqlite"))
    private val idNames = JTextField(profile.idNames, 20)
    private val idAutoIncrement = JCheckBox("Id auto increment", profile.idAutoIncrement)
    private val useParentClsField = JCheckBox("Include fields of parent classes", profile.useParentClsField)
    private val ignoreFieldNames = JTextField(profile.ignoreFieldNames, 20)
    private val javaTypeToDatabaseTypes = JTextArea(profile.javaTypeToDabaseTypes, 8, 40)
    private val specifyFieldMapping = JTextArea(profile.specifyFieldMapping, 4, 40)

    init {
        title = "Generate Table SQL"
        database.isEditable = true
        database.selectedItem = profile.multiDatabase
        init()
    }

    override fun createCenterPanel(): JComponent {
        val panel = JPanel(GridBagLayout())
        val c = GridBagConstraints()
        c.insets = Insets(2, 2, 2, 2)
        c.anchor = GridBagConstraints.WEST
        c.fill = GridBagConstraints.HORIZONTAL
        val rows = listOf<Pair<String, JComponent>>(
            "Database" to database,
            "Id column names (comma separated)" to idNames,
            "" to idAutoIncrement,
            "" to useParentClsField,
            "Ignored field names (comma separated)" to ignoreFieldNames,
            "Java type to column type" to JBScrollPane(javaTypeToDatabaseTypes),
            "Column to column type" to JBScrollPane(specifyFieldMapping)
        )
        rows.forEachIndexed { i, (label, component) ->
            c.gridy = i
            c.gridx = 0
            c.weightx = 0.0
            panel.add(JLabel(label), c)
            c.gridx = 1
            c.weightx = 1.0
            panel.add(component, c)
        }
        return panel
    }

    override fun doOKAction() {
        profile.multiDatabase = (database.selectedItem as? String)?.trim().orEmpty().ifEmpty { "MySql" }
        profile.idNames = idNames.text.trim()
        profile.idAutoIncrement = idAutoIncrement.isSelected
        profile.useParentClsField = useParentClsField.isSelected
        profile.ignoreFieldNames = ignoreFieldNames.text.trim()
        profile.javaTypeToDabaseTypes = javaTypeToDatabaseTypes.text
        profile.specifyFieldMapping = specifyFieldMapping.text
        super.doOKAction()
    }
}
