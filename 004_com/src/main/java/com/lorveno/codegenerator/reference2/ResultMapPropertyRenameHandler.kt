/*
 * Supplies the bean property for a rename started in an XML file. The caret must sit inside a
 * ResultMap DOM element, and the reference at the caret must resolve to a Java method. That method
 * is wrapped as the BeanProperty that BeanPropertyRenameHandler then renames.
 */
package com.lorveno.codegenerator.reference2

import com.lorveno.codegenerator.dom.model.ResultMap
import com.intellij.codeInsight.TargetElementUtil
import com.intellij.lang.java.JavaLanguage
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
        return getBeanProperty(CommonDataKeys.EDITOR.getData(dataContext),
                CommonDataKeys.PSI_FILE.getData(dataContext))
    }


    fun getBeanProperty(editor: Editor?, file: PsiFile?): BeanProperty? {
        // Returns null, so no property is offered, when the editor or file is missing or the file
        // is not XML.
        if (editor == null || file == null || file !is XmlFile) {
            return null
        }
        val offset = editor.caretModel.offset
        val contextElement = DomUtil.getContextElement(editor)
        // Passing false lets the context element itself count as the ResultMap.
        val parentOfType = DomUtil.getParentOfType(contextElement, ResultMap::class.java, false)
        if (parentOfType == null) {
            return null
        }
        val rawref = TargetElementUtil.findReference(editor, offset)
        if (rawref != null) {
            val resolve = rawref.resolve()
            // Only a Java method qualifies; a reference resolving to a field or to a method of
            // another language gives null.
            if (resolve is PsiMethod && resolve.language === JavaLanguage.INSTANCE) {
                return BeanProperty.createBeanProperty(resolve)
            }
        }
        return null
    }
}
