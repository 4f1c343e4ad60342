/*
 * Quick fix that offers the SQL result columns of a mapper statement that the resultType class
 * does not map. It gathers the class's setter property names and field names, parses the statement
 * tag for its columns or aliases, and keeps those that match no name. The remaining column objects
 * go to a selection dialog shown later on the event thread; without a class, an error dialog is
 * shown instead.
 */
package com.lorveno.codegenerator.view.quickfix

import com.lorveno.codegenerator.completion2.ColumnAndPredicateJavaType
import com.lorveno.codegenerator.mapper.MapperSqlParser
import com.lorveno.codegenerator.dialog.resultcolumns.ResultColumnsDialog
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiClass
import com.intellij.psi.util.PropertyUtilBase
import com.intellij.psi.xml.XmlTag
import java.util.Locale

/**
 * tag is the statement whose SQL is parsed; psiClass is the resolved resultType and may be null.
 */
class ResultTypeColumnsFix(val tag: XmlTag, val psiClass : PsiClass?) : LocalQuickFix {
    override fun getName(): String {
        return "Add unMapped columns to resultType"
    }

    override fun getFamilyName(): String {
        return "MybatisCodeHelperPro"
    }

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        fixColumns(project, descriptor)
    }

    fun fixColumns(project: Project, descriptor: ProblemDescriptor) {
        if (psiClass == null) {
            // Show error dialog if psiClass is null
            ApplicationManager.getApplication().invokeLater {
                showClassNotFoundError()
            }
            return // Exit the method if psiClass is null
        }

        // Collect upper-cased property and field names from psiClass
        val columnUnderscores = ArrayList<String>()
        // allMethods and allFields include inherited members, so properties declared in
        // superclasses also count as mapped.
        for (method in psiClass.allMethods) {
            if (PropertyUtilBase.isSimplePropertySetter(method)) {
                val propertyName = PropertyUtilBase.getPropertyNameBySetter(method)
                columnUnderscores.add(propertyName.uppercase(Locale.getDefault()))
            }
        }
        for (field in psiClass.allFields) {
            columnUnderscores.add(field.name.uppercase(Locale.getDefault()))
        }

        // Only the second part of the parse result, the list of result columns, is used.
        val second = MapperSqlParser.parseMapperTag(
            tag, ""
        ).second


        val dbColumns: MutableList<String> = ArrayList()

        second.forEach { column1: ColumnAndPredicateJavaType ->
            dbColumns.add(
                column1.getColumnNameOrAlias()
            )
        }

        val missedColumns: MutableList<String> = ArrayList()
        // A column counts as mapped if its upper-cased name, or that name without underscores, is
        // in the list: user_name becomes USERNAME, which matches property userName. Sorting only
        // orders missedColumns.
        for (dbColumn in dbColumns.sorted()) {
            if (!columnUnderscores.contains(dbColumn.uppercase(Locale.getDefault()))) {
                if (!columnUnderscores.contains(dbColumn.replace("_", "").uppercase(Locale.getDefault()))) {
                    missedColumns.add(dbColumn)
                }
            }
        }

      // Keeps, in parse order, the parsed column objects whose name or alias was missed; columns
      // sharing a name all survive.
      val columns = second.filter { column1 -> missedColumns.contains(column1.getColumnNameOrAlias()) }

        // Display the dialog on the UI thread
        ApplicationManager.getApplication().invokeLater {
            showColumnSelectionDialog(columns, project, this)
        }
    }

    companion object {
        private fun showClassNotFoundError() {
            Messages.showErrorDialog("The resultType is not found, please check the class path", "Error")
        }

        private fun showColumnSelectionDialog(
            columns: List<ColumnAndPredicateJavaType>,
            project: Project,
            fix: ResultTypeColumnsFix,
        ) {
            val dialog = ResultColumnsDialog(columns, project, false, fix.psiClass)
            dialog.show()
        }
    }
}
