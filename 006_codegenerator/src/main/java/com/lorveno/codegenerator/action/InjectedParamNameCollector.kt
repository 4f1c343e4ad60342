/*
 * A visitor that collects the text of every parameter element found in SQL injected into the
 * visited XML text nodes. It appends each distinct text to the caller's list in the order it is
 * first seen.
 */
package com.lorveno.codegenerator.action

import com.lorveno.codegenerator.lexer.InjectedSqlFile
import com.lorveno.codegenerator.psi.element.InjectedParamElement
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.project.Project
import com.intellij.psi.XmlRecursiveElementVisitor
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlText

class InjectedParamNameCollector(private val project: Project, private val names: MutableList<String>) : XmlRecursiveElementVisitor() {

    override fun visitXmlText(text: XmlText) {
        val injectLanguageManager = InjectedLanguageManager.getInstance(project)
        val injectedPsiFiles = injectLanguageManager.getInjectedPsiFiles(text) ?: return
        for (pair in injectedPsiFiles) {
            val host = pair.first
            if (host !is InjectedSqlFile) continue
            val collect = PsiTreeUtil.findChildrenOfType(host, InjectedParamElement::class.java)
            for (key in collect) {
                // Duplicates are checked against the whole list, including names already in it
                // before the visit. For example, #{id} used twice yields a single "id".
                if (key.text !in names) {
                    names.add(key.text)
                }
            }
        }
    }
}
