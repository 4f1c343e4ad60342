/*
 * Turns rows selected in a database result grid into Java statements that create objects of a
 * class the user picks and fill them through its setters. actionPerformed reads the selected rows
 * and all columns from the grid's DATABASE_DATA model and asks for a class with a project-wide
 * chooser. It then ties each writable method to one column index, the column with the lowest
 * DebugLog.score against the method name after NameConverter.convert. For each row it emits a
 * declaration and one setter call per match, with formatValue turning each cell into a Java
 * expression. The finished text is shown in AssignResultDialog.
 */
package com.lorveno.codegenerator.view.assign

import com.lorveno.codegenerator.log.LoggerFactory
import com.lorveno.codegenerator.action2.EdtAction
import com.lorveno.codegenerator.completion2.ClassMemberUtil
import com.lorveno.codegenerator.mapper.DebugLog
import com.lorveno.codegenerator.mapper.NameConverter
import com.intellij.database.DatabaseDataKeys
import com.intellij.database.datagrid.DataGrid
import com.intellij.database.datagrid.DataGridUtil
import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridModel
import com.intellij.database.datagrid.GridRow
import com.intellij.database.run.ui.DataAccessType
import com.intellij.ide.util.TreeClassChooserFactory
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiPrimitiveType
import java.math.BigDecimal
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Action that reads the database grid from the event's data context.
 */
class TableAssignAction : EdtAction() {

    companion object {
        /**
         * Written to only once, after the result dialog has been shown.
         */
        private val logger = LoggerFactory.getLogger(TableAssignAction::class.java)
    }

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project
        val dataContext = e.dataContext
        // When the data context holds no grid, the action does nothing and shows no message.
        val grid = DatabaseDataKeys.DATA_GRID_KEY.getData(dataContext)
        if (grid != null) {
            val model = grid.getDataModel(DataAccessType.DATABASE_DATA)
            // The selection model yields row indices, which the model turns into GridRow objects.
            // The column list is every model column, not just the selected ones, so a setter can
            // match any column.
            val selectedRows = model.getRows(grid.selectionModel.selectedRows)
            val columns = model.columns
            if (selectedRows.isEmpty()) {
                Messages.showErrorDialog(project, "Need at least select one roww", "No row selected")
                return
            }
            getTableName(grid)
            val chooser = TreeClassChooserFactory.getInstance(project).createAllProjectScopeChooser("Choose class for table")
            chooser.showDialog()
            // Cancelling the chooser leaves selected null, and the action ends without a message.
            val selected = chooser.selected ?: return
            // Only methods are kept. A class whose writable members are all fields ends at the
            // error dialog below.
            val setMethods = ClassMemberUtil.getWritableMembers(selected).filter { it is PsiMethod }
            if (setMethods.isEmpty()) {
                Messages.showErrorDialog(project, "No set method exist in class", "No set method found")
                return
            }
            // Each column name is paired with its position in the model, and that position is the
            // index later passed to GridRow.getValue.
            val withIndex = columns.mapIndexed { index, gridColumn ->
                Pair(gridColumn.name, index)
            }
            // pair each setter with the column whose name is closest to the setter's property name
            val result = mutableListOf<Pair<PsiMethod, Int>>()
            for (setMethod in setMethods) {
                // This check smart-casts the members, which the filter above already limits to
                // PsiMethod.
                if (setMethod is PsiMethod) {
                    val first = NameConverter.convert(setMethod.name)
                    // minByOrNull keeps the first column with the smallest score, so ties go to
                    // the earlier column. Two setters can end up on the same column.
                    val minValue = withIndex.minByOrNull {
                        DebugLog.score(first, it.first)
                    }!!
                    result.add(Pair(setMethod, minValue.second))
                }
            }
            // Rows are counted from 1, so the first row's variable is vo1 and the second is vo2.
            // For example, two rows and setters setName and setAge give a vo1 declaration with two
            // calls, followed by a vo2 declaration with two calls.
            var index = 0
            val builder = StringBuilder()
            for (selectedRow in selectedRows) {
                index++
                val prefix = "vo" + index
                builder.append(
                        selected.qualifiedName + " ${prefix}" + "  = new " + selected.qualifiedName + "();\n"
                )
                // The tab after each declaration, and the one after each setter line, indent the
                // setter calls. The next row's declaration therefore also starts after a tab.
                builder.append("\t")
                for (pair in result) {
                    val method = pair.first
                    val col = pair.second
                    // Every row is read through the same column indices chosen during matching
                    // above.
                    val formatValue = formatValue(method, selectedRow.getValue(col))
                    builder.append(prefix + "." + method.name + "(" + formatValue + ");\n\t")
                }
            }
            AssignResultDialog(e.project, builder.toString()).show()
            logger.info("using table generate java class assign statement")
        }
    }

    /**
     * Builds the Java source expression for one cell. A null cell gives "null". Otherwise the
     * setter's first parameter type picks a branch, and the value's runtime class picks the form
     * inside it. Any pairing that is not listed gives "null".
     */
    private fun formatValue(method: PsiMethod, value: Any?): String {
        if (value == null) {
            return "null"
        }
        // Only the first parameter decides the format, so the setter is expected to take at least
        // one.
        val psiElement = method.parameterList.parameters[0].type
        val paramType = if (psiElement is PsiPrimitiveType) {
            // Boxing sends int and Integer parameters to the same branch. If boxing gives no type,
            // the text "null" matches no case and falls through to the final else branch.
            val boxedType = psiElement.getBoxedType(method)
            boxedType?.canonicalText ?: "null"
        } else {
            psiElement.canonicalText
        }
        // The value's toString is used verbatim in most numeric forms below.
        val string = value.toString()
        when (paramType) {
            "java.math.BigDecimal" -> {
                // Numbers and timestamps are quoted into the constructor, so a value of 12.50
                // becomes new java.math.BigDecimal("12.50").
                return when (value) {
                    is String -> {
                        "new java.math.BigDecimal(" + string.q() + ")"
                    }
                    is Long, is Int, is BigDecimal, is Timestamp, is Float, is Double, is Short -> {
                        "new java.math.BigDecimal(" + string.q() + ")"
                    }
                    is Boolean -> {
                        if (value) "1l" else "0l"
                    }
                    else -> {
                        "null"
                    }
                }

            }
            "java.util.Date" -> {
                // Dates and timestamps are formatted with the pattern yyyy/MM/dd HH:mm:ss in the
                // JVM default time zone and parsed again in the generated code. Numbers go to
                // Date(long) as epoch milliseconds. Strings pass through unchanged, so the
                // generated parse works only if they already use that pattern.
                return when (value) {
                    is Timestamp -> {
                        val date = Date(value.time)
                        // The formatted text keeps whole seconds only, so any fraction of a second
                        // in the timestamp is lost.
                        val format = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date)
                        "new java.text.SimpleDateFormat(\"yyyy/MM/dd HH:mm:ss\").parse(" + format.q() + ")"
                    }
                    is Date -> {
                        val format = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(value)
                        "new java.text.SimpleDateFormat(\"yyyy/MM/dd HH:mm:ss\").parse(" + format.q() + ")"
                    }
                    is String -> {
                        "new java.text.SimpleDateFormat(\"yyyy/MM/dd HH:mm:ss\").parse(" + value.q() + ")"
                    }
                    is Long, is Int, is BigDecimal, is Float, is Double, is Short -> {
                        "new java.util.Date(" + value + ")"
                    }
                    else -> {
                        "null"
                    }
                }
            }
            "java.time.LocalDateTime" -> {
                // The same pattern is given to DateTimeFormatter.ofPattern. Long and Int values
                // are read as epoch milliseconds, so Long 0 becomes 1970/01/01 00:00:00 when the
                // default zone is UTC.
                return when (value) {
                    is Timestamp -> {
                        val date = Date(value.time)
                        val format = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date)
                        "java.time.LocalDateTime.parse(" + format.q() +
                                ", java.time.format.DateTimeFormatter.ofPattern(\"yyyy/MM/dd HH:mm:ss\"))"
                    }
                    is Date -> {
                        val format = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(value)
                        "java.time.LocalDateTime.parse(" + format.q() +
                                ", java.time.format.DateTimeFormatter.ofPattern(\"yyyy/MM/dd HH:mm:ss\"))"
                    }
                    is Long -> {
                        val date = Date(value)
                        val format = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date)
                        "java.time.LocalDateTime.parse(" + format.q() +
                                ", java.time.format.DateTimeFormatter.ofPattern(\"yyyy/MM/dd HH:mm:ss\"))"
                    }
                    is Int -> {
                        val date = Date(value.toLong())
                        val format = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date)
                        "java.time.LocalDateTime.parse(" + format.q() +
                                ", java.time.format.DateTimeFormatter.ofPattern(\"yyyy/MM/dd HH:mm:ss\"))"
                    }
                    is String -> {
                        "java.time.LocalDateTime.parse(" + value.q() +
                                ", java.time.format.DateTimeFormatter.ofPattern(\"yyyy/MM/dd HH:mm:ss\"))"
                    }
                    is Boolean -> {
                        if (value) "1l" else "0l"
                    }
                    else -> {
                        "null"
                    }
                }
            }
            "java.lang.Boolean" -> {
                // Int and Long count as true only when positive, so -1 gives false. Strings and
                // all other types give "null".
                return when (value) {
                    is Boolean -> {
                        if (value) "true" else "false"
                    }
                    is Int -> {
                        if (value > 0) "true" else "false"
                    }
                    is Long -> {
                        if (value > 0L) "true" else "false"
                    }
                    else -> {
                        "null"
                    }
                }
            }
            "java.lang.String" -> {
                // Every listed type is quoted through its toString, so Long 42 becomes the literal
                // "42".
                return when (value) {
                    is String -> {
                        value.q()
                    }
                    is Long, is Int, is BigDecimal, is Timestamp, is Float, is Double, is Boolean, is Short -> {
                        string.q()
                    }
                    else -> {
                        "null"
                    }
                }
            }
            "java.lang.Long" -> {
                // An l suffix is added to toString, so Int 7 becomes 7l. A String value also gets
                // the suffix and no quotes.
                return when (value) {
                    is String -> {
                        string + "l"
                    }
                    is Long, is Int, is BigDecimal, is Timestamp, is Float, is Double, is Short -> {
                        string + "l"
                    }
                    is Boolean -> {
                        if (value) "1l" else "0l"
                    }
                    else -> {
                        "null"
                    }
                }
            }
            "java.lang.Integer" -> {
                // For numeric values, toString is used unchanged, with no cast or suffix.
                return when (value) {
                    is String -> {
                        string
                    }
                    is Long, is Int, is BigDecimal, is Timestamp, is Float, is Double -> {
                        string
                    }
                    is Short -> {
                        string
                    }
                    is Boolean -> {
                        if (value) "1" else "0"
                    }
                    else -> {
                        "null"
                    }
                }
            }
            "java.lang.Short" -> {
                // Numeric values get a (short) cast, so 5 becomes (short)5. A String value goes in
                // bare.
                return when (value) {
                    is String -> {
                        string
                    }
                    is Long, is Int, is BigDecimal, is Timestamp, is Float, is Double -> {
                        "(short)$string"
                    }
                    is Short -> {
                        "(short)$string"
                    }
                    is Boolean -> {
                        if (value) "(short)1" else "(short)0"
                    }
                    else -> {
                        "null"
                    }
                }
            }
            "java.lang.Byte" -> {
                // Only Byte, Int and Long values are handled. Every other type, String included,
                // gives "null".
                return when (value) {
                    is Byte -> {
                        "(byte)" + value.toByte()
                    }
                    is Int, is Long -> {
                        "(byte)$value"
                    }
                    else -> {
                        "null"
                    }
                }
            }
            else -> {
                // For parameter types not listed above, the form depends on the value's class
                // alone. For example, a Timestamp becomes new java.util.Date(millis), with millis
                // taken from getTime.
                return when (value) {
                    is String -> {
                        string.q()
                    }
                    is Long -> {
                        string + "l"
                    }
                    is Int -> {
                        string
                    }
                    is Byte -> {
                        "(byte)$string"
                    }
                    is Short -> {
                        "(short)$string"
                    }
                    is BigDecimal -> {
                        "new java.math.BigDecimal($string)"
                    }
                    is Timestamp -> {
                        "new java.util.Date(" + value.time + ")"
                    }
                    is Boolean -> {
                        if (value) "1" else "0"
                    }
                    else -> {
                        "null"
                    }
                }
            }
        }
    }


    /**
     * Wraps the text in double quotes, escaping any quote, backslash or line break in it, so it
     * reads as a Java string literal.
     */
    private fun String.q(): String {
        return "\"" + StringUtil.escapeStringCharacters(this) + "\""
    }

    /**
     * This is the same DATABASE_DATA model that actionPerformed reads inline.
     */
    private fun getDataModel(grid: DataGrid): GridModel<GridRow, GridColumn> {
        return grid.getDataModel(DataAccessType.DATABASE_DATA)
    }

    private fun getSelectedRows2(grid: DataGrid): List<GridRow> {
        return getDataModel(grid).getRows(grid.selectionModel.selectedRows)
    }

    private fun getSelectedColumns2(grid: DataGrid): List<GridColumn> {
        // Returns only the selected columns, unlike actionPerformed, which matches against every
        // column.
        return getDataModel(grid).getColumns(grid.selectionModel.selectedColumns)
    }

    private fun getTableName(grid: DataGrid): String? {
        // Null when DataGridUtil finds no database table for the grid.
        return DataGridUtil.getDatabaseTable(grid)?.name
    }
}
