/*
 * Converts a select tag's resultType attribute into a resultMap reference inside an XML file
 * accepted by CdataHelper.isCdataFile. invoke resolves the last reference in the attribute value.
 * When that reference is a class, it schedules a write command that inserts an empty resultMap tag
 * named after the class just before the select tag and replaces the attribute.
 */
package com.lorveno.codegenerator.view.intention

import com.lorveno.codegenerator.mapper.CdataHelper
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.XmlElementFactory
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag

class ResultTypeToResultMapIntention : MybatisIntentionBase() {
    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        val findFirstParent = element.containingFile as? XmlFile ?: return false
        if (!CdataHelper.isCdataFile(findFirstParent)) {
            return false
        }
        val attribute = PsiTreeUtil.getParentOfType(element, XmlAttribute::class.java)
        // Available only while the element sits inside an attribute named resultType whose owning
        // tag is select.
        if (attribute?.name == "resultType" && attribute.parent?.name == "select") {
            return true
        }
        return false
    }

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        // Does nothing unless the caller already holds write access.
        if (!ApplicationManager.getApplication().isWriteAccessAllowed) return
        val attribute = PsiTreeUtil.getParentOfType(element, XmlAttribute::class.java) ?: return
        val value = attribute.valueElement ?: return
        val allReferences = value.references
        if (allReferences.isEmpty()) {
            return
        }
        // Only the last reference of the value is resolved, and any result other than a PsiClass
        // leaves the file untouched.
        val reference = allReferences.last()
        val resolve = reference.resolve()
        val actual = PsiTreeUtil.getParentOfType(element, XmlTag::class.java)
        val newTagRoot = element.containingFile as XmlFile
        val rootTag = newTagRoot.rootTag
        if (resolve is PsiClass) {
            val project = element.project
            ApplicationManager.getApplication().invokeLater(Runnable {
                runAddResultMapTag(project, resolve, rootTag, actual, attribute)
            })
        }
    }

    override fun getText(): String {
        return "Convert resultType to resultMap"
    }

    /**
     * Example: class com.a.User produces <resultMap id="UserResultMap" type="com.a.User"> before
     * the select tag, and resultType is replaced by resultMap="UserResultMap".
     */
    private fun addResultMapTag(cls: PsiClass, rootTag: XmlTag, tag: XmlTag?, project: Project, attribute: XmlAttribute) {
        val clsName = cls.name + "ResultMap"
        val subTag = rootTag.createChildTag("resultMap", "", "", false)
        subTag.setAttribute("id", clsName)
        subTag.setAttribute("type", cls.qualifiedName)
        rootTag.addBefore(subTag, tag)
        // replace resultType to resultMap
        val newAttribute = XmlElementFactory.getInstance(project).createXmlAttribute("resultMap", clsName)
        attribute.replace(newAttribute)
    }

    /**
     * The edit runs from invokeLater, outside the original action, so it needs its own write
     * command.
     */
    private fun runAddResultMapTag(project: Project, cls: PsiClass, rootTag: XmlTag?, tag: XmlTag?, attribute: XmlAttribute) {
        WriteCommandAction.runWriteCommandAction(project,
                Runnable { addResultMapTag(cls, rootTag!!, tag, project, attribute) })
    }
}
