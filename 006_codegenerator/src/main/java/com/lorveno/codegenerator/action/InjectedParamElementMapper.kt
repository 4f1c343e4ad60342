/*
 * A visitor that, for each visited XML text node, looks through the SQL files injected into it and
 * maps every parameter element found there to that hosting XmlText. The map is supplied and kept
 * by the caller, which reads the pairs after accept returns.
 */
package com.lorveno.codegenerator.action

import com.lorveno.codegenerator.lexer.InjectedSqlFile
import com.lorveno.codegenerator.psi.element.InjectedParamElement
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.project.Project
import com.intellij.psi.XmlRecursiveElementVisitor
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlText

class InjectedParamElementMapper(private val project: Project, private val map: MutableMap<InjectedParamElement, XmlText>) :
    XmlRecursiveElementVisitor() {

    override fun visitXmlText(text: XmlText) {
        val injectLanguageManager = InjectedLanguageManager.getInstance(project)
        val injectedPsiFiles = injectLanguageManager.getInjectedPsiFiles(text) ?: return
        for (pair in injectedPsiFiles) {
            val host = pair.first
            // Injected files of other types are skipped, so their parameters never reach the map.
            if (host !is InjectedSqlFile) continue
            val collect = PsiTreeUtil.findChildrenOfType(host, InjectedParamElement::class.java)
            for (key in collect) {
                map[key] = text
            }
        }
    }
}
