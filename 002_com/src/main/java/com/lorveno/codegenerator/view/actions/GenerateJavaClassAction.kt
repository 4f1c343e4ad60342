/*
 * Opens the Java class generation dialog for the table selected in the database view.
 * actionPerformed converts the selection into table info and turns each column into an entry
 * holding its name, predicted Java type and remarks. The types follow the current profile's
 * date-time setting. It derives the model class name from the project profile and table name and
 * passes both to GenerateDialog. A confirmed dialog is only logged here.
 */
package com.lorveno.codegenerator.view.actions

import com.lorveno.codegenerator.logging.LoggerFactory
import com.lorveno.codegenerator.action.BaseAction
import com.lorveno.codegenerator.ai.ColumnAndPredicateJavaType
import com.lorveno.codegenerator.plugin.enabled.PluginEnabledChecker
import com.lorveno.codegenerator.profile.ProfileHolder
import com.lorveno.codegenerator.mybatisGenerator.MybatisGeneratorUtils
import com.lorveno.codegenerator.myconfigurable.Profile
import com.lorveno.codegenerator.dialog.generate.GenerateDialog
import com.lorveno.codegenerator.view.ProfileRegistry
import com.google.common.collect.Lists
import com.intellij.openapi.actionSystem.AnActionEvent
import org.mybatis.generator.api.IntellijTableInfo
import org.mybatis.generator.api.intellij.IntellijColumnInfo

class GenerateJavaClassAction : BaseAction() {

    override fun actionPerformed(event: AnActionEvent) {
        val table = TableUtils.selectedTable(event)
        if (!PluginEnabledChecker.isEnabled(event.project)) {
            return
        }
        val tableInfo = DatabaseNames.toTableInfo(table)
        val profile = ProfileHolder.currentProfile()
        // The current profile is asserted non-null, so a missing profile throws here before the
        // dialog opens.
        val psiClassColumnList = buildColumnInfos(tableInfo, profile!!)

        val modelClassName = MybatisGeneratorUtils.buildModelClassName(ProfileRegistry.projectProfile(event.project), tableInfo.tableName, profile)
        val showAndGet = GenerateDialog(psiClassColumnList, "", false, null, modelClassName, event.project, null)
            .showAndGet()
        if (showAndGet) {
            LOG.info("use with generate java class")
        }
    }
    private fun buildColumnInfos(tableInfo: IntellijTableInfo, profile: Profile): List<ColumnAndPredicateJavaType> {
        val columnInfoList = tableInfo.columnInfos
        val result: MutableList<ColumnAndPredicateJavaType> = Lists.newArrayList()
        val util = MybatisGeneratorUtils()
        // The column list is cast to IntellijColumnInfo elements, and each column yields exactly
        // one entry, in table column order.
        for (columnInfo in columnInfoList as List<IntellijColumnInfo>) {
            val item = ColumnAndPredicateJavaType()
            item.columnName = columnInfo.name
            // The Java type comes from the JDBC data type, decimal digits and size, and the
            // profile flag chooses Java 8 date-time types. The `!!` makes an unresolvable type
            // throw.
            val resolvedJavaType = util.resolveJavaType(columnInfo.dataType, columnInfo.decimalDigits, columnInfo.size, profile.usejava8LocalDateTimeEct)!!
            item.predictJavaType = resolvedJavaType
            val remarks = columnInfo.remarks
            // Null remarks leave the entry's comment at its default value.
            if (remarks != null) {
                item.comment = remarks
            }
            result.add(item)
        }
        return result
    }

    override fun update(event: AnActionEvent) {
        // Visibility and enablement are decided entirely by TableUtils from the event's selection.
        TableUtils.updatePresentation(event)
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(
            GenerateJavaClassAction::class.java
        )
    }
}
