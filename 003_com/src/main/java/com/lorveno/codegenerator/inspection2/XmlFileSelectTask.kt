/*
 * Shows a chooser over the candidate XML files and, if the user confirms, asks the owner to add
 * the referenced method to the chosen file; cancelling does nothing.
 */
package com.lorveno.codegenerator.inspection2

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiMethod
import com.intellij.psi.xml.XmlFile
import com.lorveno.codegenerator.dialog.table.XmlFileChooser
import kotlin.jvm.internal.Ref

internal class XmlFileSelectTask(
    private val owner: ObfuscationGuard,
    private val project: Project,
    private val candidates: List<XmlFile>,
    private val methodRef: Ref.ObjectRef<*>
) : Runnable {

    override fun run() {
        val chooser = XmlFileChooser(project, candidates)
        if (chooser.showAndGet()) {
            val xmlFile: XmlFile = chooser.selectedXmlFile()
            // The method is read from the shared reference only after confirmation, so its current
            // value is used; a non-PsiMethod value throws ClassCastException here.
            val method: PsiMethod = methodRef.element as PsiMethod
            owner.addMethodToXml(project, method, xmlFile)
        }
    }
}
