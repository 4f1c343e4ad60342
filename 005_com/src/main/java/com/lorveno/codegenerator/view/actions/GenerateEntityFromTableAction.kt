/*
 * Opens the entity-generation dialog for a database table chosen in the IDE. actionPerformed gets
 * the table through TableActionUtil and stops unless the plugin is activated. It then converts the
 * table to an IntellijTableInfo, turns each column into a TableColumnInfo, and derives the model
 * class name from the project's datasource profile and the table name. These go to
 * GenerateConfigDialog. Visibility is left to TableActionUtil.updateVisibility.
 */
package com.lorveno.codegenerator.view.actions

import com.lorveno.codegenerator.action2.EdtAction
import com.lorveno.codegenerator.validation.ActivationManager
import com.lorveno.codegenerator.column.GenerateConfigDialog
import com.lorveno.codegenerator.log.LogFactory
import com.lorveno.codegenerator.settings2.SettingsProvider
import com.lorveno.codegenerator.util.TableColumnInfo
import com.lorveno.codegenerator.mybatisGenerator.MybatisGeneratorUtils
import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.lorveno.codegenerator.dbinfo.TableInfoConverter
import com.intellij.openapi.actionSystem.AnActionEvent
import org.mybatis.generator.api.IntellijTableInfo

public class GenerateEntityFromTableAction : EdtAction() {


    companion object {
        private val log = LogFactory.getLogger(GenerateEntityFromTableAction::class.java)
    }

    override fun actionPerformed(event: AnActionEvent) {
        val tableInfo = TableActionUtil.getTable(event)
        if (!ActivationManager.isActivated(event.project)) {
            return
        }
        // convert to the table info
        val table = TableInfoConverter.toTableInfo(tableInfo)
        // The global profile must exist, because its Java 8 date-time setting is passed to type
        // resolution for every column.
        val profile = SettingsProvider.getProfile()!!
        val resolvedFields = buildColumnEntities(table, profile)
        val allColumns = ""
        val modelTargetPackage = MybatisGeneratorUtils.buildModelClassName(ProjectDatasourceService.getProfile(event.project), table.tableName, profile)
        // Only an info log follows OK; the dialog gets an empty column string and null for its
        // other optional arguments.
        val extractClassDialog = GenerateConfigDialog(resolvedFields, allColumns, false, null, modelTargetPackage, event.project, null)
        if(extractClassDialog.showAndGet()){
            // ok is clicked
            log.info("use with generate java class")
        }
    }

    private fun buildColumnEntities(
            tableInfo: IntellijTableInfo?,
            profile: Profile?,
    ): List<TableColumnInfo> {
        // Columns keep the table's order. A null table, or a column whose type resolves to null,
        // makes this throw.
        val columnInfoList = tableInfo!!.columnInfos
        val columnInfos: MutableList<TableColumnInfo> = ArrayList()
        val resolver = MybatisGeneratorUtils()
        for (intellijColumnInfo in columnInfoList) {
            val columnInfo = TableColumnInfo()
            columnInfo.columnName = intellijColumnInfo.name
            val resolvedType = resolver.resolveJavaType(
                    intellijColumnInfo.dataType, intellijColumnInfo.decimalDigits,
                    intellijColumnInfo.size, profile!!.usejava8LocalDateTimeEct
            )
            columnInfo.type = resolvedType!!
            // A column without remarks keeps TableColumnInfo's default comment.
            if (intellijColumnInfo.remarks != null) {
                columnInfo.comment = intellijColumnInfo.remarks
            }
            columnInfos.add(columnInfo)
        }
        return columnInfos
    }

    override fun update(event: AnActionEvent) {
        TableActionUtil.updateVisibility(event)
    }

}
