/*
 * Offers, inside a mapper statement, to rewrite the string comparisons against null in that
 * statement so they also check for empty strings. The rewriting is done by ConvertCompareVisitor
 * walking the statement tag inside a write command.
 */
package com.lorveno.codegenerator.nullcompare

import com.lorveno.codegenerator.mapper.CdataHelper
import com.lorveno.codegenerator.view.intention.MybatisIntentionBase
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlTag

class NullCompareIntention : MybatisIntentionBase() {
    /**
     * Same availability rule as the if-test intention: a mapper file with an enclosing statement
     * found by CdataHelper.findSqlTag.
     */
    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        val xmlTag = PsiTreeUtil.getContextOfType(element, XmlTag::class.java) ?: return false
        if (!CdataHelper.isMapperFile(xmlTag.containingFile)){
            return false
        }
        if (CdataHelper.findSqlTag(element, false) != null){
            return true
        }
        return false
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        // Does nothing unless write access is already allowed when invoke runs.
        if (!ApplicationManager.getApplication().isWriteAccessAllowed) return
        val tag = CdataHelper.findSqlTag(element, false)
        WriteCommandAction.runWriteCommandAction(project, Runnable { convertCompareToNull(tag, project) })
    }

    override fun getText(): String {
        return "Make All String Compare To Null Change to Null And Empty In Current Sql"
    }
    private fun convertCompareToNull(tag: XmlTag?, project: Project) {
        // The visitor receives the tag and the project and makes the edits itself.
        tag!!.accept(ConvertCompareVisitor(tag, project))
    }
}
