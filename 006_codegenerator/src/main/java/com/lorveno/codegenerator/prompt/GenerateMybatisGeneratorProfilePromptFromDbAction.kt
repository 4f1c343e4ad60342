/*
 * Builds a fixed instruction text for an AI assistant about the project and a selected database
 * table, asking it to inspect and fill in the MyBatis generator profile through MCP tools.
 * actionPerformed takes the first DbTable in the selection, builds the text with buildPrompt and
 * copies it to the clipboard. It then opens a dialog with one tab named after the
 * set_mybatis_generator_profile tool. update enables the action only when there is a project and
 * at least one DbTable is selected.
 */
package com.lorveno.codegenerator.prompt

import com.lorveno.codegenerator.action2.BackgroundAction
import com.lorveno.codegenerator.mapper.IconProvider
import com.intellij.database.psi.DbTable
import com.intellij.database.util.DasUtil
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.ide.CopyPasteManager
import java.awt.datatransfer.StringSelection

class GenerateMybatisGeneratorProfilePromptFromDbAction : BackgroundAction(IconProvider.getIcon()) {

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return
        val selectedElements = e.getData(LangDataKeys.PSI_ELEMENT_ARRAY) ?: return
        val table = selectedElements.filterIsInstance<DbTable>().firstOrNull() ?: return

        // When the project has no base path, its name is written in its place.
        val prompt = buildPrompt(project.basePath ?: project.name, table)
        // The clipboard is filled before the dialog opens, so the text is kept whatever the user
        // does with the dialog.
        CopyPasteManager.getInstance().setContents(StringSelection(prompt))
        CallMybatisMcpPromptDialog(project, listOf(CallMybatisMcpPromptDialog.McpPromptTab("set_mybatis_generator_profile", prompt))).show()
    }

    override fun update(e: AnActionEvent) {
        val project = e.project
        val selectedElements = e.getData(LangDataKeys.PSI_ELEMENT_ARRAY)
        // Unlike the diff actions, this check does not look at whether the project is open.
        val hasTable = project != null && selectedElements?.any { it is DbTable } == true
        e.presentation.isEnabledAndVisible = hasTable
    }

    private fun buildPrompt(projectPath: String, table: DbTable): String {
        val dataSourceName = table.getDataSource().getName()
        val schema = DasUtil.getSchema(table)
        // trimIndent strips the common leading indentation and the blank first and last lines, so
        // the text starts at "Use MyBatis MCP". The schema name is interpolated as DasUtil returns
        // it.
        return """
            Use MyBatis MCP to set configuration for the MyBatis generator project profile.

            Project path: $projectPath
            Data source: $dataSourceName
            Table: ${table.getName()}
            Schema: $schema

            First call the MyBatis MCP tool `get_mybatis_generator_profile` to inspect the current ProjectProfile and identify missing or suspicious settings.
            Then inspect this project structure and existing code conventions, and call `set_mybatis_generator_profile` only for fields that should be fixed or filled.
            If the MCP server is not available, ask me to start it from Tools -> MybatisCodeHelper -> Start MyBatis MCP Server.

            Configure at least these profile fields when you can infer them:
            - modelPackage and modelSrcRoot
            - mapperPackage and mapperSrcRoot
            - xmlPackage and xmlSrcRoot
            - servicePackage/serviceSrcRoot and serviceInterfacePackage/serviceInterfaceSrcRoot if this project uses services
            - controllerPackage/controllerSrcRoot if this project uses controllers
            - moduleName if this is a multi-module project
            - mapperSuffix, mapperPrefix, modelPrefix, xmlPrefix, xmlSuffix when project naming conventions are clear
            - mapperAnnotation, useLombok, useMybatisPlus, mybatisFlex, useSwagger, noJdbcType, generateComment when conventions are clear

            Only set fields you can infer from the current project. Do not generate CRUD code yet.
            After the tool call succeeds, tell me to open Mybatis generator from the selected table again; it should use the configured defaults.
        """.trimIndent()
    }
}
