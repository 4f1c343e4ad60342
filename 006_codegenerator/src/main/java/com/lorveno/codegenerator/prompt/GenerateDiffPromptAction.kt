/*
 * Runs SchemaDiffService on the XML file in the editor and turns the result into a text prompt.
 * actionPerformed builds the prompt with PromptGenerator, copies it, then saves and opens it
 * through PromptFileUtils. It ends by reporting four difference counts, while update shows the
 * action only for XML files in an open project.
 */
package com.lorveno.codegenerator.prompt

import com.lorveno.codegenerator.action2.BackgroundAction
import com.lorveno.codegenerator.common.CodeGeneratorBundle
import com.lorveno.codegenerator.mapper.IconProvider
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.openapi.ui.Messages
import com.intellij.psi.xml.XmlFile
import java.awt.datatransfer.StringSelection

class GenerateDiffPromptAction : BackgroundAction(IconProvider.getIcon()) {

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return
        val file = e.getData(CommonDataKeys.PSI_FILE) ?: return
        // Non-XML files get an error dialog, which covers calls that bypass the check in update.
        val xmlFile = file as? XmlFile
        if (xmlFile == null) {
            Messages.showErrorDialog(project, CodeGeneratorBundle.message("generateAiPromptWrongContext"), CodeGeneratorBundle.message("generateAiPrompt"))
            return
        }

        val result = try {
            SchemaDiffService(project).diffByXml(xmlFile)
        } catch (ex: Exception) {
            // Any exception from the diff ends the action, and the dialog falls back to the
            // exception's class name when it has no message.
            Messages.showErrorDialog(project, CodeGeneratorBundle.message("generateAiPromptError", ex.message ?: ex.javaClass.simpleName), CodeGeneratorBundle.message("generateAiPrompt"))
            return
        }

        // The prompt goes to the clipboard before the file write and whatever its outcome, so it
        // stays usable when opening the file fails.
        val prompt = PromptGenerator.generate(result)

        // 1. Copy to clipboard
        CopyPasteManager.getInstance().setContents(StringSelection(prompt))

        // 2. Write temp file and open in editor
        val opened = PromptFileUtils.writeAndOpen(project, result, prompt)

        val msg = if (opened != null) {
            CodeGeneratorBundle.message("generateAiPromptOpened")
        } else {
            CodeGeneratorBundle.message("generateAiPromptOpenFailed")
        }
        // Counts are passed as strings in the order missingInEntity, missingInXml, extraInEntity,
        // extraInXml, and the message's positional slots must follow that order.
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
        val xmlFile = e.getData(CommonDataKeys.PSI_FILE) as? XmlFile
        e.presentation.isEnabledAndVisible = xmlFile != null
    }
}
