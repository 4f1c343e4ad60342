/*
 * Builds a form whose controls are prefilled from the project profile, which is read once at
 * construction. Nothing changes the profile until doOKAction copies every control back into it, so
 * Cancel leaves the profile as it was.
 */
package com.lorveno.codegenerator.view.dialog

import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.components.JBScrollPane
import com.intellij.util.ui.FormBuilder
import javax.swing.JCheckBox
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JTextArea
import javax.swing.JTextField

/**
 * Options of the CREATE TABLE generation, kept in the project profile: OK writes them back.
 */
class SqlOptionsDialog(private val project: Project?, canBeParent: Boolean) : DialogWrapper(project, canBeParent) {
    /**
     * Read once here. doOKAction later writes into this same object.
     */
    private val profile = ProjectDatasourceService.getProfile(project)
    /**
     * Offers five database names, but init makes the box editable, so a typed name is accepted as
     * well.
     */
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
        // Because the box is editable, the saved multiDatabase value is shown even when it is not
        // one of the five listed names.
        database.selectedItem = profile.multiDatabase
        // init() comes after the title, editability and selection are set, because it builds the
        // panel through createCenterPanel.
        init()
    }

    override fun createCenterPanel(): JComponent = FormBuilder.createFormBuilder()
            .addLabeledComponent("Database", database)
            .addLabeledComponent("Id column names (comma separated)", idNames)
            .addComponent(idAutoIncrement)
            .addComponent(useParentClsField)
            .addLabeledComponent("Ignored field names (comma separated)", ignoreFieldNames)
            .addLabeledComponent("Java type to column type", JBScrollPane(javaTypeToDatabaseTypes))
            .addLabeledComponent("Column to column type", JBScrollPane(specifyFieldMapping))
            .panel

    override fun doOKAction() {
        // A blank entry or a selection that is not a String falls back to "MySql". For example, "
        // Oracle " is stored as "Oracle".
        profile.multiDatabase = (database.selectedItem as? String)?.trim().orEmpty().ifEmpty { "MySql" }
        profile.idNames = idNames.text.trim()
        profile.idAutoIncrement = idAutoIncrement.isSelected
        profile.useParentClsField = useParentClsField.isSelected
        profile.ignoreFieldNames = ignoreFieldNames.text.trim()
        // The two mapping areas are stored untrimmed, so their line layout is kept, while the
        // single-line fields are trimmed.
        profile.javaTypeToDabaseTypes = javaTypeToDatabaseTypes.text
        profile.specifyFieldMapping = specifyFieldMapping.text
        // super.doOKAction closes the dialog with the OK exit code, after the profile has been
        // written.
        super.doOKAction()
    }
}
