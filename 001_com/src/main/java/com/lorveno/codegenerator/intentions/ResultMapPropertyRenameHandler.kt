/*
 * Lets the bean-property rename refactoring start from a caret inside a result map in an XML file.
 * getProperty pulls the editor and file from the action's data context and hands them to
 * findBeanProperty. That check requires the caret's DOM context to sit within a ResultMap, and the
 * reference under the caret must resolve to a Java method. The method then becomes the
 * BeanProperty to rename; in every other case the result is null.
 */
package com.lorveno.codegenerator.intentions

import com.lorveno.codegenerator.dom.model.ResultMap
import com.intellij.codeInsight.TargetElementUtil
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.impl.beanProperties.BeanProperty
import com.intellij.psi.xml.XmlFile
import com.intellij.refactoring.rename.BeanPropertyRenameHandler
import com.intellij.util.xml.DomUtil

class ResultMapPropertyRenameHandler : BeanPropertyRenameHandler() {
    override fun getProperty(dataContext: DataContext): BeanProperty? {
        val editor = CommonDataKeys.EDITOR.getData(dataContext)
        val file = CommonDataKeys.PSI_FILE.getData(dataContext)
        return findBeanProperty(editor, file)
    }

    fun findBeanProperty(editor: Editor?, file: PsiFile?): BeanProperty? {
        if (editor != null && file != null && file is XmlFile) {
            val offset = editor.caretModel.offset
            val domElement = DomUtil.getContextElement(editor)
            // The non-strict lookup also accepts the context element itself when it is a
            // ResultMap; the value serves only as a gate and is not used further.
            val resultMap = DomUtil.getParentOfType(domElement, ResultMap::class.java, false)

            ?: return null

            val reference = TargetElementUtil.findReference(editor, offset)
            if (reference != null) {
                val psiElement = reference.resolve()
                if (psiElement is PsiMethod) {
                    return BeanProperty.createBeanProperty(psiElement)
                }
            }
        }

        return null
    }
}
