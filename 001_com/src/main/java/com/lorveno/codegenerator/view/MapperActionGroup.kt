/*
 * Shows this action group only when the file in context is an XML document whose root tag is named
 * mapper, and the check runs in update on a background thread.
 */
package com.lorveno.codegenerator.view

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.psi.PsiFile
import com.intellij.psi.xml.XmlFile

class MapperActionGroup : DefaultActionGroup() {
    override fun update(e: AnActionEvent) {
        // Check if the current file is a mapper xml file
        val file = e.getData(CommonDataKeys.PSI_FILE)
        val presentation = e.presentation
        // The group's visibility is switched, not just its enablement, so it disappears from menus
        // for any other file or when no PSI file is in context.
        presentation.isVisible = isMapperFile(file)
    }

    private fun isMapperFile(file: PsiFile?): Boolean {
        if (file is XmlFile) {
            val xmlFile = file
            val rootTag = xmlFile.rootTag
            return rootTag != null && rootTag.name == "mapper"
        }
        return false
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }
}
