package com.lorveno.codegenerator.view.sqlfragment

import com.lorveno.codegenerator.mybatisGenerator.MybatisGeneratorUtils
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.components.JBScrollPane
import org.mybatis.generator.api.IntellijTableInfo
import org.mybatis.generator.internal.util.JavaBeansUtil
import java.awt.datatransfer.StringSelection
import javax.swing.JComponent
import javax.swing.JTextArea

/**
 * The join fragments of a mapper's table, `Join_Column_List` and `Json_Column_List`, in the forms that
 * JoinPlugin writes at generation, for a mapper XML generated without them. The text can be edited;
 * OK copies it to the clipboard.
 */
class SqlFragmentDialog(project: Project, tableInfo: IntellijTableInfo, canBeParent: Boolean) :
    DialogWrapper(project, canBeParent) {
    /**
     * Built once from the table info; OK copies whatever the area holds at that moment, edits
     * included.
     */
    private val textArea = JTextArea(buildFragments(tableInfo), 16, 80)

    init {
        title = "Add sql"
        // textArea is initialised above this block, so it already exists when init() builds the
        // panel through createCenterPanel.
        init()
    }

    override fun createCenterPanel(): JComponent = JBScrollPane(textArea)

    override fun doOKAction() {
        // Cancel closes the dialog without touching the clipboard.
        CopyPasteManager.getInstance().setContents(StringSelection(textArea.text))
        super.doOKAction()
    }

    companion object {
        fun buildFragments(tableInfo: IntellijTableInfo): String {
            val tableName = tableInfo.tableName
            // The column keeps the table name as given, while the alias uses the unquoted name:
            // table orders, column id gives "orders.id as orders_id".
            val prefix = MybatisGeneratorUtils.unquote(tableName)
            val columns = tableInfo.columnInfos.map { it.name }
            // "table.column as alias_column", the column names of JoinResultMap.
            val joinColumns = columns.map { "$tableName.$it as ${prefix}_$it" }
            // The JSON pairs of the columns for the table aliased "c", by the database's form.
            val jsonColumns = columns.map {
                // Column user_name gives property userName: "'userName', c.user_name" by default,
                // "'userName' value c.user_name" for Oracle.
                val property = JavaBeansUtil.getCamelCaseString(it, false)
                when {
                    "SqlServer".equals(tableInfo.databaseType, ignoreCase = true) -> "c.$it as [$property]"
                    "Oracle".equals(tableInfo.databaseType, ignoreCase = true) -> "'$property' value c.$it"
                    else -> "'$property', c.$it"
                }
            }
            return sqlTag("Join_Column_List", joinColumns) + "\n" + sqlTag("Json_Column_List", jsonColumns)
        }

        /** One `<sql>` tag, its list broken into a new line once a line passes 80 characters. */
        private fun sqlTag(id: String, items: List<String>): String {
            val sb = StringBuilder("<sql id=\"$id\">\n")
            val line = StringBuilder()
            items.forEachIndexed { i, item ->
                line.append(item)
                if (i < items.size - 1) line.append(", ")
                // A line is flushed only once it passes 80 characters, so flushed lines run past
                // 80 by up to one item; trimEnd drops the space left by ", ".
                if (line.length > 80) {
                    sb.append("  ").append(line.trimEnd()).append("\n")
                    line.setLength(0)
                }
            }
            // The rest keeps its last item with no separator; a table with no columns gives a tag
            // with no body lines.
            if (line.isNotEmpty()) sb.append("  ").append(line).append("\n")
            return sb.append("</sql>\n").toString()
        }
    }
}
