/*
 * Moves the selected text of a mapper XML file into a new sql tag, placed before its enclosing
 * tag, and leaves an include referring to it. The id comes from the user, and all edits run in one
 * write command followed by a document commit.
 */
package com.lorveno.codegenerator.extract

import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.xml.XmlFile
import com.intellij.refactoring.RefactoringActionHandler

import org.apache.commons.lang.StringUtils

class ExtractSqlHandler : RefactoringActionHandler {

    /**
     * Element-based invocation does nothing; only the editor form performs the extraction.
     */
    override fun invoke(project: Project, elements: Array<PsiElement?>, dataContext: DataContext?) {

    }
    override fun invoke(project: Project, editor: Editor?, file: PsiFile?, dataContext: DataContext?) {
        // Uses the currently selected editor, not the editor argument, for selection offsets and
        // document.
        val selectedTextEditor = FileEditorManager.getInstance(project).selectedTextEditor?:return
        if (file == null){
            return
        }
        val selectionStart = selectedTextEditor.caretModel.currentCaret.selectionStart
        val selectionEnd = selectedTextEditor.caretModel.currentCaret.selectionEnd
        val selectedText = selectedTextEditor.caretModel.currentCaret.selectedText
        val document = selectedTextEditor.document
        val id: String?
        if (ApplicationManager.getApplication().isUnitTestMode) {
            id = "myColumnList"
        } else {
            id = Messages.showInputDialog(project, "Sql id for include:", "Extract sql ", null)
            if (StringUtils.isBlank(id)) {
                return
            }
        }
        val element = InjectedLanguageManager.getInstance(project).getTopLevelFile(file)
        val at = element.findElementAt(selectionStart)
        // Aborts when the selection is not inside a tag that findSqlTag accepts.
        val containingTag = XmlMapperUtil.findSqlTag(at!!, true)?: return
        // StartOffset will be place to insert sql tag.
        val startOffset = containingTag.textRange.startOffset
        val xmlFile = element as XmlFile
        val line = XmlMapperUtil.getIndent(xmlFile, project)
        // Trailing indent keeps the original tag at its column after the new tag is inserted
        // before it.
        val template =  "<sql id=\"${id}\">\n" +
                line +
                line + selectedText + "\n" +
                line + "</sql>\n" +
                line
        WriteCommandAction.runWriteCommandAction(project, Runnable { replaceSelection(document ,selectionStart,selectionEnd, startOffset ,template, id!!, project) })

    }

    /**
     * Deletes the selection first, then inserts the template at tagStart, which lies before it,
     * shifting the old selection start right by the template length. Example: tag at 10, selection
     * 50..80, template 40 chars gives the include at 90.
     */
    private fun replaceSelection(document: Document, selectionStart: Int, selectionEnd: Int,
                                 tagStart: Int, template: String, sqlId: String, project: Project) {
        document.replaceString(selectionStart, selectionEnd, "")
        document.replaceString(tagStart, tagStart, template)
        document.replaceString(selectionStart + template.length, selectionStart + template.length, "<include refid=\"$sqlId\"/>")
        PsiDocumentManager.getInstance(project).commitDocument(document)
    }
}
