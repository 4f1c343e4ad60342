package com.lorveno.codegenerator.reference

import com.intellij.lang.parsing.LanguageFile
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.refactoring.rename.RenameHandler

/**
 * this class takes over rename requests on our own language files and does nothing with them, so the default rename is not run.
 */
class FileRenameHandler : RenameHandler{
    @Override
    override fun invoke(project:Project, elements:Array<PsiElement>, dataContext:DataContext?) = Unit

    @Override
    override fun invoke(project:Project, editor:Editor?, file:PsiFile?, dataContext:DataContext?) = Unit

    @Override
    override fun isRenaming(dataContext:DataContext): Boolean {
        return dataContext.getData(CommonDataKeys.PSI_FILE) is LanguageFile
    }

    @Override
    override fun isAvailableOnDataContext(dataContext:DataContext): Boolean {
        return dataContext.getData(CommonDataKeys.PSI_FILE)?.containingFile is LanguageFile
    }
}
