/*
 * Builds a text prompt from the database table selected in the IDE, copies it to the clipboard and
 * shows it in an IndexInfoDialog. The prompt names the project path, data source, table and
 * schema. It asks for the generator profile to be read first and then updated only where fields
 * are missing or wrong. update hides the action unless a project and at least one DbTable are
 * present, which matches the early returns in actionPerformed.
 */
package com.lorveno.codegenerator.diff

import com.lorveno.codegenerator.action2.BackgroundAction
import com.lorveno.codegenerator.ai.ActionDefaults
import com.lorveno.codegenerator.view.profileregistry.IndexInfoDialog
import com.intellij.database.psi.DbTable
import com.intellij.database.util.DasUtil
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.ide.CopyPasteManager
import java.awt.datatransfer.StringSelection

class GenerateProfileAction : BackgroundAction(ActionDefaults.defaults()) {

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return
        val psiElements = e.getData(LangDataKeys.PSI_ELEMENT_ARRAY) ?: return
        // Non-table elements are skipped, and when several tables are selected only the first one
        // is used in the prompt.
        val table = psiElements.filterIsInstance<DbTable>().firstOrNull() ?: return

        // basePath can be null, so the project name is used instead; the prompt then carries a
        // name rather than a filesystem path.
        val projectPath = project.basePath ?: project.name
        val prompt = buildPrompt(projectPath, table)
        // The clipboard is filled before the dialog opens, so the prompt can already be pasted
        // while the dialog is showing.
        CopyPasteManager.getInstance().setContents(StringSelection(prompt))

        val dialog = IndexInfoDialog(
            project,
            prompt,
        )
        dialog.show()
    }

    override fun update(e: AnActionEvent) {
        val project = e.project
        val psiElements = e.getData(LangDataKeys.PSI_ELEMENT_ARRAY)
        // These checks mirror the guards in actionPerformed, so the action is never offered in a
        // state where it would silently do nothing.
        val visible = project != null && psiElements != null && psiElements.any { it is DbTable }
        e.presentation.setEnabledAndVisible(visible)
    }

    private fun buildPrompt(projectPath: String, table: DbTable): String {
        val dataSourceName: String = table.dataSource.name
        val schemaName: String = DasUtil.getSchema(table)
        // trimIndent removes the shared leading indentation of the literal, so every prompt line
        // starts at column zero.
        return """
            Use MyBatis MCP to set configuration for the MyBatis generator project profile.

            Project path: $projectPath
            Data source: $dataSourceName
            Table: ${table.name}
            Schema: $schemaName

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
