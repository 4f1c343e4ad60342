/*
 * Finds the first project file named DemoUserMapper.xml, takes its tag with id selectByPrimaryKey,
 * and inspects the SQL injected into the first text child of that tag that contains "select". For
 * each item in the first SELECT clause of the injected file, it prints one of three things: the
 * database column a plain reference resolves to, the alias of an AS expression, or, for * and
 * alias.* items typed as a table, the columns listTableColumns gathers. listTableColumns reads the
 * table type's column elements by index and keeps the ones that are DbColumn. The companion helper
 * picks a qualification option for a column.
 */
package com.lorveno.codegenerator.view.action

import com.lorveno.codegenerator.action2.EdtAction
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.intellij.database.model.DasObject
import com.intellij.database.model.ModelConsts
import com.intellij.database.psi.DbColumn
import com.intellij.database.util.DasUtil
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlText
import com.intellij.sql.dialects.SqlLanguageDialectEx
import com.intellij.sql.editor.SqlEditorOptions
import com.intellij.sql.psi.SqlAsExpression
import com.intellij.sql.psi.SqlFile
import com.intellij.sql.psi.SqlQueryExpression
import com.intellij.sql.psi.SqlSelectClause
import com.intellij.sql.psi.SqlTableExpression
import com.intellij.sql.psi.SqlTableType
import com.intellij.sql.psi.impl.SqlImplUtil
import com.intellij.sql.psi.impl.SqlReferenceExpressionImpl
import com.intellij.util.ObjectUtils
import com.intellij.util.PairFunction
import com.intellij.psi.search.PsiShortNamesCache

class SelectColumnsAction : EdtAction() {
    override fun actionPerformed(e: AnActionEvent) {
        // Only files[0] is used, so when several files share this name, which one gets inspected
        // depends on the order the cache returns.
        val files: Array<PsiFile> = PsiShortNamesCache.getInstance(e.project!!).getFilesByName("DemoUserMapper.xml")
        if (files.isEmpty()) {
            Messages.showErrorDialog("DemoUserMapper not exist", "File not exist")
            return
        }
        val project = e.project
        val xmlFile: XmlFile = files[0] as XmlFile
        val tag = XmlMapperUtil.findTagById(xmlFile, "selectByPrimaryKey")
        if (tag != null) {
            // The value's children hold both text pieces and nested tags, so the loop filters for
            // XmlText.
            val children = tag.value.children
            var selectText: String? = null
            out@for (child in children) {
                //get the xmltext
                if (selectText != null) {
                    break@out
                }
                if (child is XmlText) {
                    // Lowercasing lets "SELECT" and "select" match alike.
                    val trimText = child.text.lowercase()
                    if (!trimText.contains("select")) {
                        continue@out
                    } else {
                        selectText = trimText
                        // getInjectedPsiFiles returns null when nothing is injected into the text;
                        // otherwise it returns pairs of injected PSI and range, and only the first
                        // pair is used.
                        val injectedPsiFiles = InjectedLanguageManager.getInstance(project!!).getInjectedPsiFiles(child)
                        if (injectedPsiFiles == null) {
                            break@out
                        }
                        val sqlFile = injectedPsiFiles[0].first
                        if (sqlFile is SqlFile) {
                            // findChildOfType walks the injected file and returns the first
                            // SqlSelectClause it meets in tree order.
                            val sqlSelectClause = PsiTreeUtil.findChildOfType(sqlFile, SqlSelectClause::class.java)
                            if (sqlSelectClause == null) {
                                break@out
                            }
                            val selectItems = sqlSelectClause.children
                            // Children that are neither references nor AS expressions, such as
                            // commas and whitespace, match no branch and are skipped.
                            for (sqlElement in selectItems) {
                                if (sqlElement is SqlReferenceExpressionImpl) {
                                    val text = sqlElement.text
                                    // Matches a bare "*" and qualified forms such as "u.*".
                                    if (text == "*" || text.endsWith(".*")) {
                                        val reference = sqlElement.reference
                                        val dasType = reference.dasType
                                        // Only references typed as a table are expanded; a star of
                                        // any other type prints nothing.
                                        if (dasType is SqlTableType) {
                                            val sqlDialect = SqlImplUtil.getSqlDialectSafe(sqlFile)
                                            val columnListText = listTableColumns(project!!, reference.element, dasType, sqlDialect!!)
                                            println("the column list text is:" + columnListText)
                                        }
                                    } else {
                                        // A reference that resolves to something other than a
                                        // DbColumn, or to nothing, is ignored.
                                        val resolve = sqlElement.resolve()
                                        if (resolve is DbColumn) {
                                            println("finded db column" + resolve.name)
                                        }
                                    }
                                } else if (sqlElement is SqlAsExpression) {
                                    // The !! throws if the AS expression has no name identifier.
                                    val nameIdentifier: PsiElement = sqlElement.nameIdentifier!!
                                    val text = nameIdentifier.text
                                    println("the as name is " + text)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun update(e: AnActionEvent) {
        e.getPresentation().setVisible(true)
        e.getPresentation().setEnabled(true)
    }

    /**
     * Returns the DbColumn elements of the table type in column index order and drops any index
     * whose element is not a DbColumn; for example, with three columns where index 1 is not a
     * DbColumn, the result holds two entries.
     */
    fun listTableColumns(project: Project, element: PsiElement?, type: SqlTableType, ex: SqlLanguageDialectEx): List<DbColumn> {
        val columns = ArrayList<DbColumn>()
        val queryExpression: SqlQueryExpression? = PsiTreeUtil.getParentOfType(element, SqlQueryExpression::class.java, true)
        val tableExpression: SqlTableExpression? = queryExpression?.tableExpression
        val instance: SqlEditorOptions = SqlEditorOptions.getInstance()
        val columnQualifier = PairFunction<SqlTableType, Int, Boolean> { tableType, columnIndex -> shouldQualifyColumn(instance, tableType, columnIndex) }

        val columnCount = type.columnCount
        // A column count of zero gives an empty list.
        for (i in 0 until columnCount) {
            val dbColumn = type.getColumnElement(i)
            (dbColumn as? DbColumn)?.let {
                columns.add(it)
            }
        }
        return columns
    }

    companion object {
        /**
         * If the column's qualifier is a table or view kind, it uses the tableQualification
         * option, otherwise aliasQualification, and asks that option about shouldQualify(true); a
         * null columnIndex makes the !! throw.
         */
        private fun shouldQualifyColumn(options: SqlEditorOptions, type: SqlTableType, columnIndex: Int?): Boolean {
            return (if (ModelConsts.TABLE_OR_VIEW_KINDS.contains(DasUtil.getKind(ObjectUtils.tryCast(type.getColumnQualifier(columnIndex!!), DasObject::class.java)))) options.tableQualification else options.aliasQualification).shouldQualify(true)
        }
    }
}
