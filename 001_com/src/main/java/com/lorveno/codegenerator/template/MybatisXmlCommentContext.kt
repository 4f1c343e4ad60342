/*
 * Live template context that is active only in XML files where the element at the caret has a
 * resultMap tag as its nearest enclosing tag. A caret inside a nested child tag therefore does not
 * count, and no element at the offset gives false.
 */
package com.lorveno.codegenerator.template

import com.intellij.codeInsight.template.TemplateContextType
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag

class MybatisXmlCommentContext : TemplateContextType("MybatisXmlComment", "MybatisXmlComment") {
    override fun isInContext(file: PsiFile, offset: Int): Boolean {
        if (file is XmlFile) {
            val ele = file.findElementAt(offset)
            ele?.let {
                val tag = PsiTreeUtil.getParentOfType(ele, XmlTag::class.java)
                if (tag != null && tag.name == "resultMap") {
                    return true
                }
                return false
            }
            return false
        }
        return false
    }
}
