/*
 * Quick fix building an empty delete tag whose id is the mapper method's name; the base class
 * picks the mapper XML and inserts it.
 */
package com.lorveno.codegenerator.view.quickfix

import com.intellij.psi.PsiMethod
import com.intellij.psi.xml.XmlTag
import org.jetbrains.annotations.Nls

class CreateDeleteStatementFix : CreateMapperXmlFix() {
    override fun createStatementTag(tag: XmlTag, method: PsiMethod): XmlTag {
        val tag = tag.createChildTag("delete", "", "", false)
        tag.setAttribute("id", method.name)
        return tag
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    override fun getName(): String {
       return "Create delete statement"
    }
}
