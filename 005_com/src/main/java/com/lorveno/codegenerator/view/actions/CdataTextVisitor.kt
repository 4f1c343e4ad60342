/*
 * Walks an XML PSI subtree and rewrites each text node whose content changes under
 * CdataHelper.unescape. The new node holds that unescaped content re-escaped by
 * CdataHelper.escapeXml. visitElement drives the walk, sending text children to visitXmlText and
 * recursing into every other child.
 */
package com.lorveno.codegenerator.view.actions

import com.lorveno.codegenerator.mapper.CdataHelper
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.XmlElementFactory
import com.intellij.psi.XmlRecursiveElementVisitor
import com.intellij.psi.xml.XmlText

public class CdataTextVisitor(private val project: Project) : XmlRecursiveElementVisitor() {

    override fun visitXmlText(text: XmlText) {
        super.visitXmlText(text)
        val original = text.text
        val unescape = CdataHelper.unescape(original)
        if (unescape != original) {
            val escape = CdataHelper.escapeXml(unescape)
            // The replacement node is made by parsing the escaped text inside a throwaway select
            // tag and taking that tag's first value child.
            val fromText = XmlElementFactory.getInstance(project).createTagFromText("<select>" + escape + "</select>")
            val first = fromText.value.children[0]
            text.replace(first)
        }
    }

    override fun visitElement(element: PsiElement) {
        if (element.children.isNotEmpty()) {
            for (child in element.children) {
                if (child is XmlText) {
                    visitXmlText(child)
                } else {
                    visitElement(child)
                }
            }
        }
    }
}
