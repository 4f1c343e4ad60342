/*
 * Offers an intention in writable mapper XML files that wraps a `<` or `<=` just before the caret
 * in a CDATA section. The XML parser would otherwise read that character as the start of a tag.
 * isAvailable decides from the two characters before the caret whether to offer the action, and
 * invoke checks the same characters again. invoke then rewrites the document inside a write
 * command and commits it so the PSI matches the new text. Finally it moves the caret past the
 * inserted section.
 */
package com.lorveno.codegenerator.view.actions

import com.lorveno.codegenerator.ai.MapperSupport
import com.lorveno.codegenerator.mapper.DocumentUtil as PsiDocumentUtils
import com.lorveno.codegenerator.view.intention.MybatisIntentionBase as BaseIntentionAction
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlFile
import com.intellij.util.IncorrectOperationException

class CdataIntention : BaseIntentionAction() {

    @Throws(IncorrectOperationException::class)
    override fun invoke(project: Project, editor: Editor, element: PsiElement) {
        val psiDocumentManager = PsiDocumentManager.getInstance(project)
        val offset = editor.caretModel.offset
        // Uses the whole file text so the characters just before the caret can be indexed by the
        // caret offset.
        val text = element.originalElement.containingFile.text
        // 我们要检查有< 或者<= 的剩余
        if (offset < 3) {
            return
        }
        val document = psiDocumentManager.getDocument(element.containingFile)?: return
        val lastChar = text[offset - 1]
        val charBeforeLast = text[offset - 2]
        if (lastChar == '<') {
            WriteCommandAction.runWriteCommandAction(project) { insertCdataBeforeLt(document, offset, psiDocumentManager) }
            // The replacement " <![CDATA[<]]> " is 15 characters long and starts at offset-1, so
            // offset+13 puts the caret right after `]]>`, before the trailing space.
            editor.caretModel.moveToOffset(offset + 13)
        }
        if (lastChar == '=' && charBeforeLast == '<') {
            WriteCommandAction.runWriteCommandAction(project) { insertCdataBeforeLe(document, offset, psiDocumentManager) }
            // Here the 2 characters from offset-2 become a 16-character section, and its `]]>`
            // again ends at offset+13.
            editor.caretModel.moveToOffset(offset + 13)
        }
    }

    override fun isAvailable(project: Project, editor: Editor, element: PsiElement): Boolean {
        // Resolves an injected-language fragment to its host file, so the XML and mapper checks
        // run against the real file.
        val psiFile = InjectedLanguageManager.getInstance(project).getTopLevelFile(element) ?: return false
        if (psiFile !is XmlFile) {
            return false
        }
        if (!psiFile.isWritable) {
            return false
        }
        if (!MapperSupport.isMapperFile(psiFile)) {
            return false
        }
        val offset = editor.caretModel.offset
        val text = element.originalElement.containingFile.text
        if (offset < 4) {
            return false
        }
        val lastChar = text[offset - 1]
        val charBeforeLast = text[offset - 2]
        if (lastChar == '<') {
            return true
        }
        if (lastChar == '=' && charBeforeLast == '<') {
            return true
        }
        return false
    }

    override fun getFamilyName(): String {
        return "MybatisCodeHelperPro"
    }

    override fun getText(): String {
        return "add Cdata to currentWord"
    }

    private fun insertCdataBeforeLt(document: Document, offset: Int, psiDocumentManager: PsiDocumentManager) {
        document.replaceString(offset - 1, offset, " <![CDATA[<]]> ")
        // Commits right after the edit so the PSI tree reflects the inserted CDATA before the
        // caret moves or anything else reads the file.
        PsiDocumentUtils.commit(psiDocumentManager, document)
    }

    private fun insertCdataBeforeLe(document: Document, offset: Int, psiDocumentManager: PsiDocumentManager) {
        document.replaceString(offset - 2, offset, " <![CDATA[<=]]> ")
        PsiDocumentUtils.commit(psiDocumentManager, document)
    }
}
