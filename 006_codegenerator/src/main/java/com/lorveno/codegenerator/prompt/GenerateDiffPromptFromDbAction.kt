/*
 * Builds a schema diff prompt from a table selected in the database view. The first DbTable's name
 * goes to SchemaDiffService.diffByTable. The diff becomes a prompt that is copied, written to a
 * file and opened, then summarized by four difference counts.
 */
package com.lorveno.codegenerator.prompt

import com.lorveno.codegenerator.action2.BackgroundAction
import com.lorveno.codegenerator.common.CodeGeneratorBundle
import com.lorveno.codegenerator.mapper.IconProvider
import com.intellij.database.psi.DbTable
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.ui.Messages
import java.awt.datatransfer.StringSelection

class GenerateDiffPromptFromDbAction : BackgroundAction(IconProvider.getIcon()) {

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return
        val selectedElements = e.getData(LangDataKeys.PSI_ELEMENT_ARRAY) ?: return
        // Only the first table is used, and other selected items, extra tables included, are
        // ignored; with no table the action returns silently.
        val table = selectedElements.filterIsInstance<DbTable>().firstOrNull() ?: return

        val result = try {
            val service = SchemaDiffService(project)
            // Only the table name is passed, so the selected table's data source and schema do not
            // reach the lookup.
            service.diffByTable(table.name)
        } catch (ex: Exception) {
            // Errors from constructing the service are caught too, since it is created inside the
            // try.
            Messages.showErrorDialog(
                project,
                CodeGeneratorBundle.message("generateAiPromptError", ex.message ?: ex.javaClass.simpleName),
                CodeGeneratorBundle.message("generateAiPrompt")
            )
            return
        }

        val prompt = PromptGenerator.generate(result)

        // 1. Copy to clipboard
        CopyPasteManager.getInstance().setContents(StringSelection(prompt))

        // 2. Write temp file and open in editor
        val opened = PromptFileUtils.writeAndOpen(project, result, prompt)

        // A null result from writeAndOpen only changes the wording, because the prompt is already
        // on the clipboard.
        val msg = if (opened != null) {
            CodeGeneratorBundle.message("generateAiPromptOpened")
        } else {
            CodeGeneratorBundle.message("generateAiPromptOpenFailed")
        }
        Messages.showInfoMessage(
            project,
            msg + "\n\n" + CodeGeneratorBundle.message("generateAiPromptDiffCount",
                result.missingInEntity.size.toString(),
                result.missingInXml.size.toString(),
                result.extraInEntity.size.toString(),
                result.extraInXml.size.toString(),
            ),
            CodeGeneratorBundle.message("generateAiPrompt")
        )
    }

    override fun update(e: AnActionEvent) {
        val project = e.project ?: return
        if (!project.isOpen) {
            e.presentation.isEnabledAndVisible = false
            return
        }
        val selectedElements = e.getData(LangDataKeys.PSI_ELEMENT_ARRAY)
        // Comparing the result of any with true turns a null selection into false, which hides the
        // action.
        val hasTable = selectedElements?.any { it is DbTable } == true
        e.presentation.isEnabledAndVisible = hasTable
    }
}
