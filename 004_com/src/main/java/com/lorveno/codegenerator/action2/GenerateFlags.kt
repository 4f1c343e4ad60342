/*
 * Serves as the base for the mapper XML actions: update shows them only on writable mapper XML
 * files, and the companion keeps a counter shared by every subclass that fetchCode turns into a
 * code.
 */
package com.lorveno.codegenerator.action2

import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.psi.xml.XmlFile

abstract class GenerateFlags : AnAction() {

    companion object {
        /**
         * ShowCodeGenDialogAction sets this to fetchCode()+1; from 0 that gives 78+1 = 79, after
         * which fetchCode returns 0 and later sets leave it at 1.
         */
        var flag = 0

        fun fetchCode(): Int {
            return if (flag == 0) {
                78
            } else {
                0
            }

        }
    }

    /**
     * Invisibility is the default for null, read-only and non-XML files, so only files passing
     * XmlMapperUtil.isMapperFile show the action.
     */
    override fun update(e: AnActionEvent) {
        val psiFile = e.getData(CommonDataKeys.PSI_FILE)
        if (psiFile == null || !psiFile.isWritable || psiFile !is XmlFile) {
            e.presentation.isVisible = false
            return
        }
        if (XmlMapperUtil.isMapperFile(psiFile)) {
            e.presentation.isVisible = true
            return
        }
        e.presentation.isVisible = false
    }
}
