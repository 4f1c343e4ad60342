/*
 * Turns rows selected in an IntelliJ database data grid into method-call text for a class the user
 * picks. The action reads the selected rows and all columns of the grid's database model, then
 * asks for a project class. It pairs each PsiMethod returned by AliasConfigHelper for that class
 * with the column whose name is closest, by StringDistance, to the method's property name. For
 * each row it emits a line built from the class's qualified name and a numbered variable, then one
 * call per paired method, with the cell rendered by formatValue from the method's first parameter
 * type. The text is shown in a CopyTextDialog, and every message and literal comes from a string
 * table built once when the companion object initialises.
 */
package com.lorveno.codegenerator.datasource

import com.lorveno.codegenerator.logging.LoggerFactory
import com.lorveno.codegenerator.util.AliasConfigHelper
import com.lorveno.codegenerator.util.GetterSetterNames
import com.lorveno.codegenerator.util.StringDistance
import com.intellij.database.DatabaseDataKeys
import com.intellij.database.datagrid.DataConsumer.Column
import com.intellij.database.datagrid.DataConsumer.Row
import com.intellij.database.datagrid.DataGrid
import com.intellij.database.datagrid.DataGridUtil
import com.intellij.database.datagrid.GridModel
import com.intellij.database.run.ui.DataAccessType
import com.intellij.ide.util.TreeClassChooserFactory
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiPrimitiveType
import com.intellij.psi.PsiType
import java.math.BigDecimal
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Date

class GridMethodCallAction : AnAction() {
    companion object {
        /**
         * Built before any action runs. Every message, type name and literal below is looked up
         * here by a fixed index, so the order of entries matters.
         */
        private val strings: Array<String> = decodeStrings()
        private val log = LoggerFactory.getLogger(GridMethodCallAction::class.java)

        private fun decodeStrings(): Array<String> {
            // Both chunk streams go into one list, so indices for the second stream continue after
            // the last entry of the first. The capacity 48 matches the highest index used, 47.
            val decoded = ArrayList<String>(48)
            decodeChunks("", 50, 120, decoded)
            decodeChunks("", 20, 107, decoded)
            return decoded.toTypedArray()
        }

        // the first chunk has the given length, every following chunk is preceded by a char holding its length
        private fun decodeChunks(data: String, firstLength: Int, key: Int, out: MutableList<String>) {
            // Each char is XORed with key XOR mask[i % 7]. Because i restarts at 0 for every
            // chunk, each chunk begins at the first mask entry.
            val mask = intArrayOf(83, 51, 40, 90, 107, 15, 89)
            var length = firstLength
            var start = 0
            while (true) {
                val chars = data.substring(start, start + length).toCharArray()
                for (i in chars.indices) {
                    chars[i] = (chars[i].toInt() xor (key xor mask[i % 7])).toChar()
                }
                // Interning makes equal decoded strings share one instance.
                out.add(String(chars).intern())
                start += length
                // The loop ends once the consumed length reaches or passes the end of the data.
                // Otherwise the char at start holds the next chunk's length.
                if (start >= data.length) return
                // The length is the char's code unit value. The following increment skips that
                // length char so the next substring begins on data.
                length = data[start].toInt()
                start++
            }
        }
    }

    /**
     * Does nothing at all when the context carries no data grid.
     */
    override fun actionPerformed(e: AnActionEvent) {
        val project = e.getProject()
        val dataContext = e.getDataContext()
        val grid = DatabaseDataKeys.DATA_GRID_KEY.getData(dataContext)
        if (grid != null) {
            val model = grid.getDataModel(DataAccessType.DATABASE_DATA)
            val selectedModel = grid.getSelectionModel()
            val selectedRows = selectedModel.getSelectedRows()
            // Rows are fetched by the selected indices. An empty selection shows an error and
            // produces no output.
            val rows = model.getRows(selectedRows)
            val columns = model.getColumns()
            if (rows.size == 0) {
                Messages.showErrorDialog(project, strings[47], strings[4])
                return
            }
            val tableName = getTableName(grid)
            val chooserFactory = TreeClassChooserFactory.getInstance(project)
            val classChooser = chooserFactory.createAllProjectScopeChooser(strings[35])
            classChooser.showDialog()
            // Cancelling the chooser yields null and ends the action silently.
            val selected = classChooser.getSelected() ?: return
            val getterSetters = AliasConfigHelper.getGetterSetters(selected)
            // Only PsiMethod elements are kept. If none remain, an error dialog is shown instead
            // of generating anything.
            val filterNotNull = getterSetters.filterIsInstance<PsiMethod>()
            if (filterNotNull.isEmpty()) {
                Messages.showErrorDialog(project, strings[27], strings[20])
                return
            }
            // Each column name is paired with its position in the model's column list. That
            // position is later used directly to index row.values.
            val tableColumns = ArrayList<Pair<String?,Int>>(columns.size)
            columns.forEachIndexed { index, column ->
                tableColumns.add(column!!.name to index)
            }
            val methodIndexes = ArrayList<Pair<PsiMethod, Int>>()
            filterNotNull.forEach {
                val columnName = GetterSetterNames.toPropertyName(it.name)
                val psiMethod = it as PsiMethod
                // Every method gets a column, however distant the best name is, and several
                // methods may share one column. minBy keeps the first minimum, so when two columns
                // tie, the one with the lower index wins.
                val index: Int = tableColumns.minBy { StringDistance.distance(columnName, it.first!!) }!!.second
                methodIndexes.add(psiMethod to index)
            }
            val sb = java.lang.StringBuilder()
            // The counter runs across all rows, so three selected rows yield variable suffixes 1,
            // 2 and 3 in selection order.
            var index = 0
            rows.forEach { row ->
                val str = java.lang.StringBuilder()
                val varName = "${strings[33]}${++index}"
                // The declaration line for this row is built once and appended once, followed by a
                // tab.
                str.append(selected.qualifiedName + " " + varName + strings[29] + selected.qualifiedName + strings[19])
                sb.append(str).append("\t")
                methodIndexes.forEach {
                    val psiMethod = it.first
                    val columnIndex = it.second
                    // Assumes row.values follows the same order as getColumns, since columnIndex
                    // came from that list.
                    val rowValue = row.values[columnIndex]
                    val methodValue = formatValue(psiMethod, rowValue)
                    sb.append("$varName.${psiMethod.name}($methodValue${strings[44]}")
                }
            }
            val dialog = CopyTextDialog(e.getProject(), sb.toString())
            dialog.show()
            log.info(strings[12])
        }
    }


    /**
     * A null cell becomes strings[38] without looking at the method. Otherwise the method needs at
     * least one parameter, because get(0) throws on an empty list.
     */
    private fun formatValue(psiMethod: PsiMethod, rowValue: Any?): String {
        return if (rowValue == null) {
            strings[38]
        } else {
            val psiParameter = psiMethod.parameterList.parameters.get(0)
            val psiType: PsiType = psiParameter.type
            // primitive parameters are matched by the name of their boxed type
            val typeStr = if (psiType is PsiPrimitiveType) {
                // The boxed type is resolved in the method's scope. If it cannot be found,
                // strings[38] is used as the type name and compared like any other.
                psiType.getBoxedType(psiMethod)?.canonicalText ?: strings[38]
            } else {
                psiType.canonicalText
            }
            val strValue = rowValue.toString()
            // Branches compare the parameter's type name with table entries, and the first equal
            // one wins. Unmatched type names fall to the last branch, which chooses by the cell's
            // runtime class.
            when (typeStr) {
                strings[37] -> {
                    // Inside each branch, the is-checks run in order, and any class not listed
                    // yields strings[38].
                    when(rowValue) {
                        is String -> strValue
                        is Long, is Int, is BigDecimal, is Timestamp, is Float, is Double, ->  strValue
                        is Short ->  strValue
                        is Boolean -> if (rowValue) "" else ""
                        else -> strings[38]
                    }
                }
                strings[2] -> {
                    when(rowValue) {
                        is String -> "${strings[8]}${wrap(strValue)})"
                        is Long, is Int, is BigDecimal, is Timestamp, is Float, is Double, is Short ->  "${strings[8]}${wrap(strValue)})"
                        is Boolean -> if (rowValue) strings[10] else strings[24]
                        else -> strings[38]
                    }
                }
                strings[11] -> {
                    when(rowValue) {
                        is Timestamp -> {
                            // A Timestamp goes through its epoch milliseconds to a Date and is
                            // formatted with the pattern strings[32]. A new formatter is created
                            // on each call.
                            val date = Date(rowValue.time)
                            val baseDate = SimpleDateFormat(strings[32]).format(date)
                            "${strings[16]}${wrap(baseDate)}${strings[22]}"
                        }
                        is Date -> {
                            val baseDate = SimpleDateFormat(strings[32]).format(rowValue)
                            "${strings[16]}${wrap(baseDate)}${strings[22]}"
                        }
                        is Long -> {
                            // A Long is read as epoch milliseconds, so 1000 becomes a Date one
                            // second after the epoch.
                            val date = Date(rowValue)
                            val baseDate = SimpleDateFormat(strings[32]).format(date)
                            "${strings[16]}${wrap(baseDate)}${strings[22]}"
                        }
                        is Int -> {
                            val date  = Date(rowValue.toLong())
                            val baseDate = SimpleDateFormat(strings[32]).format(date)
                            "${strings[16]}${wrap(baseDate)}${strings[22]}"
                        }
                        is String ->  {
                            "${strings[16]}${wrap(rowValue)}${strings[22]}"
                        }
                        is Boolean -> if (rowValue) strings[10] else strings[24]
                        else -> strings[38]
                    }
                }
                strings[3] -> {
                    when(rowValue) {
                        is String -> strValue
                        is Long, is Int, is BigDecimal, is Timestamp, is Float, is Double, ->  "${strings[43]}${strValue}"
                        is Short -> "${strings[43]}${strValue}"
                        is Boolean -> if (rowValue) strings[40] else strings[17]
                        else -> strings[38]
                    }
                }
                strings[6] -> {
                    when(rowValue) {
                        is Timestamp -> {
                            // Same Timestamp-to-pattern conversion as the branch for strings[11],
                            // but wrapped in the strings[23] prefix.
                            val date = Date(rowValue.time)
                            val baseDate = SimpleDateFormat(strings[32]).format(date)
                            "${strings[23]}${wrap(baseDate)})"
                        }
                        is Date -> {
                            val baseDate = SimpleDateFormat(strings[32]).format(rowValue)
                            "${strings[23]}${wrap(baseDate)})"
                        }
                        is Long, is Int, is BigDecimal, is Float, is Double, is Short, is String -> {
                            "${strings[26]}$rowValue)"
                        }
                        else ->  strings[38]
                    }
                }
                strings[42] -> {
                    when(rowValue) {
                        is Boolean -> if (rowValue) strings[13] else strings[5]
                        is Int -> if(rowValue > 0) strings[13] else strings[5]
                        is Long -> if(rowValue > 0) strings[13] else strings[5]
                        else -> strings[38]
                    }
                }
                strings[25] -> {
                    when(rowValue) {
                        is Byte -> "${strings[9]}${(rowValue as Byte)}"
                        is Int, is Long -> "${strings[9]}$rowValue"
                        else -> strings[38]
                    }
                }
                strings[7] -> {
                    when(rowValue) {
                        is String -> strValue + ""
                        is Long, is Int, is BigDecimal, is Timestamp, is Float, is Double, is Short ->  strValue + ""
                        is Boolean -> if (rowValue) strings[10] else strings[24]
                        else -> strings[38]
                    }
                }
                strings[14] -> {
                    when(rowValue) {
                        is String -> wrap(rowValue)
                        is Long, is Int, is BigDecimal, is Timestamp, is Float, is Double, is Boolean,  is Short ->  wrap(strValue)
                        else -> strings[38]
                    }
                }
                else -> {
                    // The literal form follows the value's class. A Timestamp, for example, is
                    // written as its epoch milliseconds inside the strings[26] form.
                    when(rowValue) {
                        is String -> wrap(strValue)
                        is Long -> strValue + ""
                        is Int -> strValue
                        is Byte -> "${strings[9]}$strValue"
                        is Short -> "${strings[43]}$strValue"
                        is BigDecimal ->  "${strings[8]}$strValue)"
                        is Timestamp ->  "${strings[26]}${rowValue.time})"
                        is Boolean -> if (rowValue) "" else ""
                        else -> strings[38]
                    }
                }
            }

        }
    }

    private fun wrap(s: String): String {
        return "" + s + ""
    }

    /**
     * Gives the same DATABASE_DATA model that actionPerformed reads rows from.
     */
    private fun getGridModel(grid: DataGrid): GridModel<Row, Column> {
        return grid.getDataModel(DataAccessType.DATABASE_DATA)
    }

    /**
     * Prefers the first column's table name when it is non-empty, then the name from DataGridUtil.
     * With no columns and no database table it returns null. If the first column's table is empty
     * and there is no database table, that empty name is returned.
     */
    private fun getTableName(grid: DataGrid): String? {
        val databaseTable = DataGridUtil.getDatabaseTable(grid)

        val columns = getGridModel(grid).getColumns()
        val tableName = if (columns.isEmpty()) null else columns[0].table
        if (tableName != null) {
            if (tableName.length > 0) {
                return tableName
            }
        }
        return if (databaseTable != null) databaseTable.name else tableName
    }
}
