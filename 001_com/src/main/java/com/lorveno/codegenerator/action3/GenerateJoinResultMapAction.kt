/*
 * Handles an action on a mapper XML file. If the activation check passes, it asks
 * JoinResultMapService to generate the join result map and SQL for the current file. When the
 * result is flagged as an error, it shows the service's message in a dialog; otherwise it moves
 * the caret to the JoinResultMap tag.
 */
package com.lorveno.codegenerator.action3

import com.lorveno.codegenerator.action2.BackgroundAction
import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.validation.ActivationManager
import com.intellij.codeInsight.CodeInsightUtil
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.ui.Messages
import com.intellij.psi.xml.XmlFile

class GenerateJoinResultMapAction : BackgroundAction(){
    override fun actionPerformed(e: AnActionEvent) {
        if(!ActivationManager.isActivated(null)) {
            return
        }
        val xmlFile = e.getData(CommonDataKeys.PSI_FILE)!! as XmlFile
        val generate = JoinResultMapService.generate(xmlFile,e.project)
        if(generate.isError) {
            Messages.showErrorDialog(e.project,generate.errorMessage,"Generate join resultMap and sql catch exception")
            return
        }
        val findTag = XmlMapperUtil.findTag(xmlFile, "JoinResultMap")

        if (findTag != null) {
            CodeInsightUtil.positionCursor(e.project!!, xmlFile, findTag)
        }
    }
}
