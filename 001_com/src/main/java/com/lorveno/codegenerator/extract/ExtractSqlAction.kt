/*
 * Editor action that runs the SQL-extraction handler on the current file, shown only when that
 * extraction applies.
 */
package com.lorveno.codegenerator.extract

import com.lorveno.codegenerator.action2.BackgroundAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys

class ExtractSqlAction: BackgroundAction() {
    override fun actionPerformed(e: AnActionEvent) {
        val psiFile = e.getData(CommonDataKeys.PSI_FILE)
        // No editor is passed; the handler reads the selected editor itself. Throws if the event
        // has no project.
        ExtractSqlHandler().invoke(e.project!!,null,psiFile
                ,e.dataContext)
    }

    override fun update(e: AnActionEvent) {
        val project = e.project
        val psiFile = e.getData(CommonDataKeys.PSI_FILE)
        // Hidden and disabled unless a file is present and the selection is extractable.
        if (psiFile != null && ExtractSqlRefActionBase.isExtractable(psiFile)){
            e.presentation.isEnabled =true
            e.presentation.isVisible = true
        } else {
            e.presentation.isVisible= false
            e.presentation.isEnabled = false
        }
    }
}
