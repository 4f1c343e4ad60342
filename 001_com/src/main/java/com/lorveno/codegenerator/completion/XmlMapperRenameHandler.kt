/*
 * A rename handler whose applicability depends only on whether the PSI file in the data context is
 * a b_2. Both checks return false when the context holds no file.
 */
package com.lorveno.codegenerator.completion

import com.intellij.lang.a.b_2
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.refactoring.rename.RenameHandler

class XmlMapperRenameHandler : RenameHandler {
    override fun invoke(project: Project, elements: Array<out PsiElement>, dataContext: DataContext?) {

    }

    override fun invoke(project: Project, editor: Editor?, file: PsiFile?, dataContext: DataContext?) {

    }

    override fun isRenaming(dataContext: DataContext): Boolean {
        // The as? cast gives null when the entry is missing or is not a PsiFile, and the next line
        // turns that null into false.
        val psiFile = dataContext.getData(CommonDataKeys.PSI_FILE) as? PsiFile
        psiFile ?: return false
        return psiFile is b_2
    }

    override fun isAvailableOnDataContext(dataContext: DataContext): Boolean {
        val psiFile = dataContext.getData(CommonDataKeys.PSI_FILE) as? PsiFile
        if (psiFile == null) {
            return false
        }
        // For a PsiFile, containingFile is normally the file itself, so this test normally agrees
        // with isRenaming.
        return psiFile.containingFile is b_2
    }
}
