/*
 * Offers the SQL-extraction handler to the IDE's refactoring support, in the introduce-constant
 * slot, and decides when it applies.
 */
package com.lorveno.codegenerator.extract

import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.lang.refactoring.RefactoringSupportProvider
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.psi.PsiElement
import com.intellij.refactoring.RefactoringActionHandler

import org.apache.commons.lang3.StringUtils

open class ExtractSqlRefActionBase : RefactoringSupportProvider() {

    override fun isAvailable(context: PsiElement): Boolean {
        return isExtractable(context)
    }

    /**
     * Introduce-constant invocations are routed to a fresh extraction handler.
     */
    override fun getIntroduceConstantHandler(): RefactoringActionHandler? {
        return ExtractSqlHandler()
    }

    companion object {
        /**
         * Shared with ExtractSqlAction.update: true only when the selected editor has a non-blank
         * selection and the element's top-level file is a mapper file. With no selected editor it
         * returns false.
         */
        fun isExtractable(element: PsiElement): Boolean {
            val xmlFile = InjectedLanguageManager.getInstance(element.project).getTopLevelFile(element)
            val selectedTextEditor = FileEditorManager.getInstance(element.project).selectedTextEditor ?: return false
            if (StringUtils.isBlank(selectedTextEditor.caretModel.currentCaret.selectedText)) {
                return false
            }
            if (!XmlMapperUtil.isMapperFile(xmlFile)) {
                return false
            }
            return true
        }

    }
}
