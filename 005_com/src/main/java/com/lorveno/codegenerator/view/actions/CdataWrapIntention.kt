/*
 * Offers an Alt+Enter action that wraps a '<' or '<=' typed just before the caret in a CDATA
 * section, in writable XML files that CdataHelper supports. isAvailable decides from the one or
 * two characters before the caret. invoke repeats the same test and edits the document inside a
 * write command through one of two private helpers, then moves the caret. Each helper replaces the
 * operator in place and then passes the document to DocumentUtil.commit.
 */
package com.lorveno.codegenerator.view.actions

import com.lorveno.codegenerator.mapper.CdataHelper
import com.lorveno.codegenerator.mapper.DocumentUtil
import com.lorveno.codegenerator.view.intention.MybatisIntentionBase
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlFile
import com.intellij.util.IncorrectOperationException

public class CdataWrapIntention : MybatisIntentionBase() {
    @Throws(IncorrectOperationException::class)
    override fun invoke(project: Project, editor: Editor, eleemnt: PsiElement) {
        val instance = PsiDocumentManager.getInstance(project)
        // The character checks below read the file text at offset-1 and offset-2, so the caret
        // must sit directly after the operator.
        val offset = editor.caretModel.offset
        val text = eleemnt.originalElement.containingFile.text
        // for check the chars before the caret.
        if (offset < 3) {
            return
        }
        val document = instance.getDocument(eleemnt.containingFile) ?: return
        val thisChar = text[offset -1]
        val lastLastChar = text[offset -2]
        // The two cases exclude each other, because thisChar cannot be both '<' and '='; at most
        // one edit runs per call.
        val isMore = thisChar == '<'
        if (isMore) {
            // IntelliJ only allows document changes inside a write action, and the command also
            // makes the edit a single undoable step.
            WriteCommandAction.runWriteCommandAction(project) {
                insertCdataBeforeLessThan(document, offset, instance)
            }
            // The 15-character replacement starts at offset-1 and ends at offset+14, so offset+13
            // leaves the caret just before the trailing space.
            editor.caretModel.moveToOffset(offset + 13)
        }
        val isLessEqual = thisChar == '=' && lastLastChar == '<'
        if (isLessEqual) {
            WriteCommandAction.runWriteCommandAction(project) {
                insertCdataBeforeLessEqual(document, offset, instance)
            }
            // Here 16 characters replace two starting at offset-2, so the text again ends at
            // offset+14 and the caret lands before the trailing space.
            editor.caretModel.moveToOffset(offset + 13)
        }
    }

    override fun isAvailable(project: Project, editor: Editor, element: PsiElement): Boolean {
        // Uses the top-level file, so SQL injected into an XML mapper is judged by its host file.
        val topLevelFile = InjectedLanguageManager.getInstance(project).getTopLevelFile(element)
        if (topLevelFile !is XmlFile) {
            return false
        }
        if (!topLevelFile.isWritable) {
            return false
        }

        if (!CdataHelper.isSupported(topLevelFile)) {
            return false
        }

        // The action is offered only with at least four characters before the caret.
        var offset = editor.caretModel.offset
        var text = element.originalElement.containingFile.text
        // for check the chars before the caret.
        if (offset < 4) {
            return false
        }

        // "<" need to be wrapped in CDATA
        // "<=" need to be wrapped in CDATA
        val thisChar = text[offset-1]
        val lastLastChar = text[offset-2]
        if (thisChar == '<') {
            return true
        }
        // '<=' is recognized only when '=' is directly before the caret and '<' is directly before
        // that.
        return if (thisChar == '=' && lastLastChar == '<') {
            true
        } else false
    }

    override fun getFamilyName(): String {
        return "MybatisCodeHelperPro"
    }

    /**
     * Returns the text for the element that will appear in the "Alt+Enter" popup list applying this intention.
     *
     * @return the text for the element.
     * @see LocalQuickFix.getName
     */
    override fun getText(): String {
        return "add Cdata to currentWord"
    }

    private fun insertCdataBeforeLessThan(document : Document, offset:Int, instance:PsiDocumentManager) {
        // The replacement text is padded with a space on each side of the CDATA section.
        document.replaceString(offset - 1, offset, " <![CDATA[<]]> ")
        DocumentUtil.commit(instance, document)
    }

    private fun insertCdataBeforeLessEqual(document : Document,
                                           offset: Int,
                                           instance : PsiDocumentManager) {
        document.replaceString(offset - 2, offset, " <![CDATA[<=]]> ")
        DocumentUtil.commit(instance, document)
    }
}
