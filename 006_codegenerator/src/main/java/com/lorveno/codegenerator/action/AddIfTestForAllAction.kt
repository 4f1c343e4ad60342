/*
 * Offers an intention anywhere inside a statement tag of a mapper XML file. It collects the
 * distinct #{} parameter names used in that statement, lets the user pick some of them in a dialog
 * and inserts an if test for each chosen name. Collection runs during invoke, the dialog is
 * deferred through invokeLater, and all edits then run under one write command. Each insertion can
 * change the file, so the statement is found again by its id attribute, and the parameter-to-host
 * map is rebuilt, for every chosen name.
 */
package com.lorveno.codegenerator.action

import com.lorveno.codegenerator.psi.element.InjectedParamElement
import com.lorveno.codegenerator.util.MapperXmlLocator
import com.lorveno.codegenerator.access.guard.ActionGuard
import com.lorveno.codegenerator.view.intention.MybatisIntentionBase
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlText

class AddIfTestForAllAction : MybatisIntentionBase() {
    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        // All three gates must pass: the element is inside an XmlTag, the file is recognized as a
        // mapper XML and an enclosing statement tag is found.
        val tag = PsiTreeUtil.getContextOfType(element, XmlTag::class.java) ?: return false
        if (!MapperXmlLocator.isMapperXml(tag.containingFile)) return false
        val statementTag = MapperXmlLocator.findStatementTag(element, false)
        return statementTag != null
    }

    override fun startInWriteAction(): Boolean = false

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        if (!ActionGuard.isAllowed(project)) return

        val statementTag = MapperXmlLocator.findStatementTag(element, false) ?: return
        // Filled by the collector in order of first appearance, with repeated names dropped.
        val name = ArrayList<String>()
        statementTag.accept(InjectedParamNameCollector(project, name))

        ApplicationManager.getApplication().invokeLater {
            showParamChooser(project, name, statementTag)
        }
    }

    private fun addIfTestToParams(
        list: List<String>,
        project: Project,
        tag: XmlTag
    ) {
        // Each skip condition uses continue, so a failure drops only that name; a statement with
        // no id attribute drops every name.
        for (param in list) {
            val map = LinkedHashMap<InjectedParamElement, XmlText>()
            val manager = PsiDocumentManager.getInstance(project)
            val document = manager.getDocument(tag.containingFile) ?: continue
            val id = tag.getAttributeValue("id") ?: continue
            val xmlFile = manager.getPsiFile(document)
            // the statement is looked up again since earlier edits may have changed the file
            val findInXml = MapperXmlLocator.findStatementTagById(xmlFile!! as XmlFile, id) ?: continue
            findInXml.accept(InjectedParamElementMapper(project, map))
            // The map keeps visit order, so only the first element whose text equals the name is
            // edited. If #{id} appears twice, only the first occurrence gets a test in this pass.
            for ((key, value) in map.entries) {
                if (param == key.text) {
                    IfTestInserter.applyIfTest(key, value, project)
                    break
                }
            }
        }
    }

    private fun showParamChooser(
        project: Project,
        name: List<String>,
        tag: XmlTag
    ) {
        val dialog = ParamChooseDialog(project, false, name)
        // showAndGet returns false on cancel, and then nothing is edited.
        if (dialog.showAndGet()) {
            val list = dialog.selectedParams
            if (list.isEmpty()) {
                Messages.showErrorDialog("No param choosed", "Error")
            } else {
                WriteCommandAction.runWriteCommandAction(project) {
                    addIfTestToParams(list, project, tag)
                }
            }
        }
    }

    override fun getText(): String = "Add If test for All #{}(unstable)"
}
