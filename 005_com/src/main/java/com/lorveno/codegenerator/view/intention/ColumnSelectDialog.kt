package com.lorveno.codegenerator.view.intention

import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.psi.xml.XmlTag
import org.mybatis.generator.internal.util.JavaBeansUtil
import java.awt.GridLayout
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JScrollPane

/**
 * Lists the columns the statements return into a resultMap. Columns the resultMap already maps are
 * shown checked and fixed; the missing ones, and those of [preselected], start checked. OK adds a
 * `<result column=".." property=".."/>` to [tag] for each checked missing column.
 */
class ColumnSelectDialog(
    private val mappedColumns: List<String>,
    statementColumns: List<String>,
    missingColumns: List<String>,
    preselected: List<String>,
    private val project: Project,
    private val tag: XmlTag
) : DialogWrapper(project) {

    /**
     * Boxes start checked when the column is mapped, missing or preselected. Mapped boxes are
     * disabled, so they stay checked and are never added again.
     */
    private val boxes = statementColumns.map { column ->
        val box = JCheckBox(column, column in mappedColumns || column in missingColumns || column in preselected)
        box.isEnabled = column !in mappedColumns
        box
    }

    init {
        title = "Select Columns To Add To ResultMap"
        init()
    }

    override fun createCenterPanel(): JComponent {
        val panel = JPanel(GridLayout(0, 1))
        boxes.forEach { panel.add(it) }
        return JScrollPane(panel)
    }

    /** The checked columns that the resultMap does not map yet. */
    private fun getSelectedColumns(): List<String> = boxes.filter { it.isSelected && it.isEnabled }.map { it.text }

    override fun doOKAction() {
        // Read before the write command. The filter drops disabled boxes, so mapped columns are
        // not added twice.
        val columns = getSelectedColumns()
        // PSI changes must run in a write command, which also makes them one undo step.
        WriteCommandAction.runWriteCommandAction(project, Runnable {
            for (column in columns) {
                // Empty namespace and body give a bare <result/>, which then gets its attributes.
                val result = tag.createChildTag("result", "", "", false)
                result.setAttribute("column", column)
                // The property is the column in camel case: user_name gives userName.
                result.setAttribute("property", JavaBeansUtil.getCamelCaseString(column, false))
                tag.addSubTag(result, false)
            }
        })
        super.doOKAction()
    }
}
