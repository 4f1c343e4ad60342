/*
 * Runs the same clipboard, file and summary flow as the table action, but starts from the PSI file
 * in the action context and diffs it with TableDiffer.diffMapperFile. The report is copied before
 * it is written, so it stays on the clipboard even when writeAndOpen returns null. The closing
 * message lists four counts in the order missingInEntity, missingInXml, extraInEntity, extraInXml.
 */
package com.lorveno.codegenerator.diff

import com.lorveno.codegenerator.action2.BackgroundAction
import com.lorveno.codegenerator.ai.ActionDefaults
import com.lorveno.codegenerator.common.CodeGeneratorBundle as I18nMessages
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.ui.Messages
import com.intellij.psi.xml.XmlFile
import java.awt.datatransfer.StringSelection

class AiPromptXmlAction : BackgroundAction(ActionDefaults.get()) {

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return
        val psiFile = e.getData(CommonDataKeys.PSI_FILE) ?: return
        // A missing PSI file ends the action silently, while a file that is not XML gets an
        // explicit error dialog.
        if (psiFile !is XmlFile) {
            Messages.showErrorDialog(
                project,
                I18nMessages.message("generateAiPromptWrongContext"),
                I18nMessages.message("generateAiPrompt")
            )
            return
        }

        val result = try {
            TableDiffer(project).diffMapperFile(psiFile)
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
        // A null return picks the open-failed message. The report is already on the clipboard
        // either way, and the counts are shown in both cases.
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
        // With no project, the presentation is left untouched; with a closed project, the action
        // is hidden.
        val project = e.project ?: return
        if (!project.isOpen) {
            e.presentation.isEnabledAndVisible = false
            return
        }
        val psiFile = e.getData(CommonDataKeys.PSI_FILE)
        e.presentation.isEnabledAndVisible = psiFile is XmlFile
    }
}
