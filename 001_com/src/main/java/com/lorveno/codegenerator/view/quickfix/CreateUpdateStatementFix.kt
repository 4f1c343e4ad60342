/*
 * Quick fix building an empty update tag whose id is the mapper method's name; the base class
 * picks the mapper XML and inserts it.
 */
package com.lorveno.codegenerator.view.quickfix

import com.intellij.psi.PsiMethod
import com.intellij.psi.xml.XmlTag
import org.jetbrains.annotations.Nls

class CreateUpdateStatementFix : CreateMapperXmlFix() {
    override fun createStatementTag(tag: XmlTag, method: PsiMethod): XmlTag {
        val updateTag = tag.createChildTag("update", "", "", false)
        updateTag.setAttribute("id",method.name)
        return updateTag
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    override fun getName(): String {
        return "Create update statement"
    }
}
