/*
 * Adds a marker comment for a MyBatis ${} expression in mapper XML: either a "<!--$var name=-->"
 * line above the enclosing statement tag, or a "<!--$sql-->" right after the closing brace.
 * isAvailable accepts only an XML token in a mapper file whose text has both "${" and "}". invoke
 * works out the insertion offsets up front, then shows a three-way choice dialog. The dialog runs
 * later on the event queue, or at once in unit-test mode. Each edit runs in its own write command,
 * then moves the caret inside the new comment and schedules completion there.
 */
package com.lorveno.codegenerator.view.intention

import com.lorveno.codegenerator.util.MapperXmlLocator
import com.lorveno.codegenerator.mapper.IconProvider
import com.intellij.codeInsight.AutoPopupController
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlToken

class AddSqlCommentIntention : MybatisIntentionBase() {
    override fun isAvailable(
        project: Project,
        editor: Editor?,
        element: PsiElement
    ): Boolean {
        // Without an editor there is no caret to resolve the token from, and nowhere to put the
        // caret afterwards.
        if (editor == null) {
            return false
        }
        // When given the whole file, resolve the element at the caret position
        val resolved = if (element is PsiFile) {
            element.findElementAt(editor.caretModel.offset) ?: element
        } else {
            element
        }
        if (resolved !is XmlToken) {
            return false
        }
        val text = resolved.text
        // The two checks are independent, so the "}" may come before "${" in the token text.
        if (!(text.indexOf("\${") != -1 && text.indexOf("}") != -1)) {
            return false
        }
        val file = resolved.containingFile
        return MapperXmlLocator.isMapperXml(file)
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        // Get the top-level file - works for both direct editing and injected fragments
        val file = InjectedLanguageManager.getInstance(project).getTopLevelFile(element) ?: return

        // Caret position, or the element's offset when there is no editor
        val originalOffset = editor?.caretModel?.offset ?: element.textOffset

        // Offset just past the first "}" after the original offset
        val fileText = file.text
        val closeBraceOffset = fileText.indexOf("}", originalOffset)
        // For example, with "id = ${id} and" starting at 0 and the caret at 5, the first "}" is at
        // 9, so realEnd is 10, just after the brace. With no "}" ahead, the element's own end is
        // used.
        val realEnd = if (closeBraceOffset != -1) {
            closeBraceOffset + 1
        } else {
            element.textRange.endOffset
        }

        val psiDocumentManager = PsiDocumentManager.getInstance(project)
        val document = psiDocumentManager.getDocument(file) ?: return

        val showDialog = {
            showCommentChoiceDialog(project, file, originalOffset, element, document, realEnd, psiDocumentManager, editor)
        }

        // In unit-test mode the dialog runs synchronously, so tests can check the result when
        // invoke returns.
        if (ApplicationManager.getApplication().isUnitTestMode) {
            showDialog()
        } else {
            ApplicationManager.getApplication().invokeLater(showDialog)
        }
    }

    companion object {
        private fun showCommentChoiceDialog(
            project: Project,
            file: PsiFile,
            originalOffset: Int,
            element: PsiElement,
            document: Document,
            realEnd: Int,
            psiDocumentManager: PsiDocumentManager,
            editor: Editor?
        ) {
            val options = arrayOf("Comment Before Xml tag", "Comment After \${} expression", "Cancel")
            val result = Messages.showDialog(
                project, "Choose the sql comment to represent sql",
                "Sql Comment", options, 0, IconProvider.getIcon()
            )
            // Index 0 and 1 follow the options array. Cancel, or closing the dialog, falls through
            // to the empty branch.
            when (result) {
                0 -> {
                    // The element is looked up again at the stored offset because the dialog ran
                    // later, after the original PSI may have changed.
                    val originalElement = file.findElementAt(originalOffset) ?: element
                    val tag = MapperXmlLocator.findStatementTag(originalElement, true) ?: return
                    val tokenText = originalElement.text
                    var varName = ""
                    val dIdx = tokenText.indexOf("\${")
                    val endIdx = tokenText.indexOf("}")
                    // Takes the text between the first "${" and the first "}" after it, trimmed,
                    // so "${ orderBy }" gives "orderBy". If the token has no such pair, the name
                    // stays empty.
                    if (dIdx != -1 && endIdx > dIdx) {
                        varName = tokenText.substring(dIdx + 2, endIdx).trim()
                    }
                    WriteCommandAction.runWriteCommandAction(project) {
                        insertVariableComment(tag, project, file, varName, document, psiDocumentManager, editor)
                    }
                }
                1 -> {
                    WriteCommandAction.runWriteCommandAction(project) {
                        insertCommentAfterExpression(document, realEnd, psiDocumentManager, editor, project)
                    }
                }
                else -> {}
            }
        }

        private fun insertVariableComment(
            tag: XmlTag,
            project: Project,
            file: PsiFile,
            varName: String,
            document: Document,
            psiDocumentManager: PsiDocumentManager,
            editor: Editor?
        ) {
            // The comment is inserted at the tag's start, so it takes the tag's place and the tag
            // moves to the next line. The tag's indent is repeated there, with a tab when the
            // formatter reports none.
            val tagOffset = tag.textRange.startOffset
            var indent = CodeStyleManager.getInstance(project).getLineIndent(file, tagOffset)
            if (indent == null) {
                indent = "\t"
            }
            val commentText = "<!--\$var $varName="
            document.replaceString(tagOffset, tagOffset, commentText + "-->\n" + indent)
            psiDocumentManager.doPostponedOperationsAndUnblockDocument(document)
            // Caret goes commentText.length past the tag start, that is just after "=" when that
            // start is the insertion point. With the tag at 100 and varName "orderBy", it lands at
            // 117, before "-->".
            editor?.caretModel?.moveToOffset(tag.textRange.startOffset + commentText.length)
            if (editor != null) {
                AutoPopupController.getInstance(project).scheduleAutoPopup(editor)
            }
        }

        private fun insertCommentAfterExpression(
            document: Document,
            realEnd: Int,
            psiDocumentManager: PsiDocumentManager,
            editor: Editor?,
            project: Project
        ) {
            val commentText = " <!--\$sql"
            // " <!--$sql" is 9 characters, so with realEnd 10 the caret ends at 19, between "$sql"
            // and "-->".
            document.replaceString(realEnd, realEnd, commentText + "-->")
            psiDocumentManager.doPostponedOperationsAndUnblockDocument(document)
            editor?.caretModel?.moveToOffset(realEnd + commentText.length)
            if (editor != null) {
                AutoPopupController.getInstance(project).scheduleAutoPopup(editor)
            }
        }
    }



    /**
     * invoke only schedules a modal dialog, and the edits open their own write commands.
     */
    override fun startInWriteAction(): Boolean {
        return false
    }

    override fun generatePreview(
        project: Project,
        editor: Editor,
        file: PsiFile
    ): IntentionPreviewInfo {
        // No preview is rendered, since applying the action needs the user's dialog choice.
        return IntentionPreviewInfo.EMPTY
    }

    override fun getText(): String {
        return "Add Sql represent for \$ expression"
    }
}
