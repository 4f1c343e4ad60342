/*
 * Base for editor actions that are shown only for a writable XML file on which
 * StringTable.findXmlAttributes.hasXmlAttributes returns true; subclasses supply actionPerformed.
 */
package com.lorveno.codegenerator.action3

import com.lorveno.codegenerator.completion2.IconProvider
import com.lorveno.codegenerator.completion3.StringTable
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.psi.PsiFile
import com.intellij.psi.xml.XmlFile

abstract class WritableFileAction : AnAction(IconProvider.getDefaultIcon()) {
    override fun update(e: AnActionEvent) {
        val any: Any? = e.getData(CommonDataKeys.PSI_FILE)
        // getData returns null when the action context carries no PSI file.
        val psiFile = any as PsiFile?
        if (psiFile == null) {
            e.getPresentation().setVisible(false)
            return
        }
        if (!psiFile.isWritable()) {
            e.getPresentation().setVisible(false)
            return
        }
        // Past this check psiFile is smart-cast to XmlFile for the attribute lookup below.
        if (psiFile !is XmlFile) {
            e.getPresentation().setVisible(false)
            return
        }

        val visible: Boolean = StringTable.findXmlAttributes.hasXmlAttributes(psiFile)
        // Only visibility is set here; the enabled state keeps its default.
        e.getPresentation().setVisible(visible)
    }
}
