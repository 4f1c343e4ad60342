/*
 * Builds a schema-diff report for the database table selected in the IDE, copies it to the
 * clipboard, passes it to PromptFileWriter and tells the user the outcome. actionPerformed runs
 * the steps in a fixed order. It takes the first DbTable from the selection, diffs it by name with
 * TableDiffer and renders the result with SchemaDiffReporter. It then copies the report, writes it
 * and reports the four difference counts. update shows the action only while the selection holds a
 * table.
 */
package com.lorveno.codegenerator.diff

import com.lorveno.codegenerator.action2.BackgroundAction
import com.lorveno.codegenerator.ai.ActionDefaults
import com.lorveno.codegenerator.common.CodeGeneratorBundle as I18nMessages
import com.intellij.database.psi.DbTable
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.ui.Messages
import java.awt.datatransfer.StringSelection

class AiPromptTableAction : BackgroundAction(ActionDefaults.get()) {

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return
        val psiElements = e.getData(LangDataKeys.PSI_ELEMENT_ARRAY) ?: return
        // Only the first DbTable is used when several are selected; with none, the action silently
        // does nothing.
        val dbTable = psiElements.filterIsInstance<DbTable>().firstOrNull() ?: return

        // Any exception from the diff aborts the action before the clipboard or a file is touched.
        // The error dialog shows the exception's message, or its class name when the message is
        // null.
        val result = try {
            TableDiffer(project).diffTable(dbTable.name)
        } catch (ex: Exception) {
            Messages.showErrorDialog(
                project,
                I18nMessages.message("generateAiPromptError", ex.message ?: ex.javaClass.simpleName),
                I18nMessages.message("generateAiPrompt")
            )
            return
        }

        val report = SchemaDiffReporter.buildReport(result)
        CopyPasteManager.getInstance().setContents(StringSelection(report))
        val openedFile = PromptFileWriter.writeAndOpen(project, result, report)
        val feedback = if (openedFile != null) {
            I18nMessages.message("generateAiPromptOpened")
        } else {
            I18nMessages.message("generateAiPromptOpenFailed")
        }
        Messages.showInfoMessage(
            project,
            feedback + "\n\n" + I18nMessages.message(
                "generateAiPromptDiffCount",
                result.missingInEntity.size.toString(),
                result.missingInXml.size.toString(),
                result.extraInEntity.size.toString(),
                result.extraInXml.size.toString()
            ),
            I18nMessages.message("generateAiPrompt")
        )
    }

    override fun update(e: AnActionEvent) {
        // With no project, the presentation is left as it was rather than hidden.
        val project = e.project ?: return
        if (!project.isOpen) {
            e.presentation.isEnabledAndVisible = false
            return
        }
        val psiElements = e.getData(LangDataKeys.PSI_ELEMENT_ARRAY)
        e.presentation.isEnabledAndVisible = psiElements?.any { it is DbTable } == true
    }
}
