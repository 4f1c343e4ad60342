/*
 * Opens the SQL fragment dialog for the table of the mapper XML file in the current event. The
 * table info is built from the join info that GenerateJoinAction.collectJoinInfo gathers from that
 * file, and any collection error is shown in an error dialog instead.
 */
package com.lorveno.codegenerator.join

import com.lorveno.codegenerator.action2.BackgroundAction
import com.lorveno.codegenerator.view.completion.TableInfoHelper
import com.lorveno.codegenerator.view.sqlfragment.SqlFragmentDialog
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiFile
import com.intellij.psi.xml.XmlFile
import org.mybatis.generator.api.IntellijTableInfo
import org.mybatis.generator.api.intellij.IntellijColumnInfo

class AddSqlAction : BackgroundAction() {
    override fun actionPerformed(anActionEvent: AnActionEvent) {
        // The event must carry a PSI file that is an XmlFile, or these casts throw
        // ClassCastException.
        val xml = anActionEvent.getData(CommonDataKeys.PSI_FILE) as PsiFile
        val mybatisFileType = xml as XmlFile

        val project: Project? = anActionEvent.project
        var buildJoinContext = GenerateJoinAction.collectJoinInfo(mybatisFileType, project, false)
        if (buildJoinContext.isError()) {
            Messages.showErrorDialog(project, buildJoinContext.errorMessage(), "Add sql error")
            return
        }
        val tableName = buildJoinContext.tableName()
        val tableInfo = IntellijTableInfo()
        // Both tableName and project are asserted non-null here, so a missing value throws
        // NullPointerException before any dialog appears.
        tableInfo.tableName = tableName!!
        tableInfo.databaseType = TableInfoHelper.resolveNamespace(project!!, mybatisFileType)
        var columns = arrayListOf<IntellijColumnInfo>()
        // Only the column names are copied into the table info, and each IntellijColumnInfo
        // otherwise keeps its defaults.
        buildJoinContext.columns.map {
            val columnInfo = IntellijColumnInfo()
            columnInfo.name = it.column
            columns.add(columnInfo)
        }
        tableInfo.columnInfos = columns
        var sqlFragmentDialog = SqlFragmentDialog(project, tableInfo, false)
        sqlFragmentDialog.show()
    }

}
