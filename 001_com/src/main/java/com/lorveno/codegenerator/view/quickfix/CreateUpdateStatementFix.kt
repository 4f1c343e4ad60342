package com.lorveno.codegenerator.view.quickfix

import com.intellij.psi.PsiMethod
import com.intellij.psi.xml.XmlTag
import org.jetbrains.annotations.Nls

/**
 * Adds an empty <update> with id set to the method name.
 */
class CreateUpdateStatementFix : CreateMapperXmlFix() {
    override fun createStatementTag(tag: XmlTag, method: PsiMethod): XmlTag {
        val tag1 = tag.createChildTag("update", "", "", false)
        tag1.setAttribute("id",method.name)
        return tag1
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    override fun getName(): String {
        return "Create update statement"
    }
}
