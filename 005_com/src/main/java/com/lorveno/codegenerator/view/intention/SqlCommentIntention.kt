/*
 * Offers, on an XML token whose text holds a ${...} expression in a file CdataHelper accepts, to
 * insert a helper comment describing that expression. invoke computes the offset just after the
 * closing brace, then defers to a dialog. One option writes a $sql comment after the expression;
 * the other writes a $var comment with the property name before the enclosing tag. Both leave the
 * caret inside the new comment and schedule completion auto-popup.
 */
package com.lorveno.codegenerator.view.intention

import com.lorveno.codegenerator.mapper.CdataHelper
import com.lorveno.codegenerator.mapper.IconProvider
import com.intellij.codeInsight.AutoPopupController
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlToken
import org.jetbrains.kotlin.psi.psiUtil.endOffset
import org.jetbrains.kotlin.psi.psiUtil.startOffset

class SqlCommentIntention : MybatisIntentionBase() {

    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        if (editor == null) {
            return false
        }
        if (element !is XmlToken) {
            return false
        }
        val elementText = element.text
        // Requires both "${" and "}" somewhere in the token text; their order is not checked here.
        if (elementText.indexOf("\${") != -1 && elementText.indexOf("}") != -1 && CdataHelper.isCdataFile(element.containingFile)) {
            return true
        }
        return false
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        val startCbraceIndex = element.text.indexOf("\${")
        // The search for "}" starts at the "${" index, so a brace earlier in the text is skipped.
        val endCbraceIndex = element.text.indexOf("}", startIndex = startCbraceIndex)
        // Example: for "id = ${id}" the text ends with "}", so the offset is the token's end; for
        // "${a} and" the brace is at 3, giving startOffset + 4.
        val elementStart = if (element.text.endsWith("}")) {
            element.endOffset
        } else element.startOffset + endCbraceIndex + 1
        val manager = PsiDocumentManager.getInstance(project)
        // Without a document for the file, nothing is scheduled.
        val document = manager.getDocument(element.containingFile) ?: return


        ApplicationManager.getApplication().invokeLater {
            showSqlCommentChooser(project, element, document, elementStart, manager, editor)
        }

    }

    /**
     * False since the dialog runs later and each insertion opens its own write command.
     */
    override fun startInWriteAction(): Boolean {
        return false
    }

    override fun getText(): String {
        return "Add Sql represent for \$ expression"
    }

    /**
     * Writes " <!--$sql-->" at the offset, then unblocks the document before moving the caret. The
     * caret lands just after "$sql", 9 characters past the offset, so completion can fill in the
     * comment.
     */
    private fun insertSqlComment(document: Document, elementStart: Int, manager: PsiDocumentManager, editor: Editor?,
                                 project: Project) {
        val initialStr = " <!--\$sql"
        document.replaceString(elementStart, elementStart, "$initialStr-->")
        manager.doPostponedOperationsAndUnblockDocument(document)
        editor!!.caretModel.moveToOffset(elementStart + initialStr.length)
        AutoPopupController.getInstance(project).scheduleAutoPopup(editor)
    }

    /**
     * Inserts "<!--$var prop=-->", a newline and the tag's line indent (a tab when none is found)
     * at the tag's start. The tag therefore moves to the next line at the same indent, and the
     * caret is placed after "=".
     */
    private fun insertVariableComment(sqlTag: XmlTag, project: Project, element: PsiElement,
                                      prop: String, document: Document, manager: PsiDocumentManager, editor: Editor?) {
        val offset = sqlTag.textRange.startOffset
        val indentStr = CodeStyleManager.getInstance(project).getLineIndent(element.containingFile, offset)
                ?: "\t"
        val initialStr = "<!--\$var $prop="
        document.replaceString(offset, offset, "$initialStr-->\n$indentStr")
        manager.doPostponedOperationsAndUnblockDocument(document)
        editor!!.caretModel.moveToOffset(sqlTag.textRange.startOffset + initialStr.length)
        AutoPopupController.getInstance(project).scheduleAutoPopup(editor)
    }

    private fun showSqlCommentChooser(project: Project, element: PsiElement, document: Document, elementStart: Int, manager: PsiDocumentManager, editor: Editor?) {
        val result = Messages.showDialog(project, "Choose the sql comment to represent sql",
                "Sql Comment",
                arrayOf<String>("Comment Before Xml tag",
                        "Comment After \${} expression", "Cancel"), 0, IconProvider.getIcon())
        // Results follow the button order: 0 inserts before the tag, 1 after the expression;
        // Cancel or any other result does nothing.
        when (result) {
            1 -> {
                WriteCommandAction.runWriteCommandAction(project
                ) { insertSqlComment(document, elementStart, manager, editor,project) }
            }
            0 -> {
                // Nothing is inserted when CdataHelper.findTag returns no tag.
                val sqlTag = CdataHelper.findTag(element, true)
                if (sqlTag != null) {
                    val elementText = element.text
                    val startIndex = elementText.indexOf("\${")
                    val endIndex = elementText.indexOf("}")
                    var prop = ""
                    // Example: "${ userId }" gives prop "userId"; if the first "}" comes before
                    // "${", prop stays empty and the comment reads "$var =".
                    if (endIndex > startIndex) {
                        prop = elementText.substring(startIndex + 2, endIndex).trim()
                    }
                    val finalProp = prop
                    WriteCommandAction.runWriteCommandAction(project
                    ) { insertVariableComment(sqlTag, project, element, finalProp, document, manager, editor) }
                }
            }
        }
    }


}
