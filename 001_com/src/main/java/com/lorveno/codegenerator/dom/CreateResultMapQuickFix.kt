/*
 * Quick fix that inserts a missing resultMap tag just before the XML tag that refers to it, then
 * opens an inline template on the new tag's type attribute. applyFix runs inside a write action
 * because startInWriteAction returns true, and it calls createResultMap. That method finds the
 * mapper method for the tag and resolves its class to prefill the type. It then adds the tag,
 * moves the cursor to it and syncs the document, in that order, before building and starting the
 * template. When no type resolves, it schedules a completion popup.
 */
package com.lorveno.codegenerator.dom

import com.lorveno.codegenerator.completion2.XmlMapperUtil
import com.lorveno.codegenerator.view.resolve.PsiClassResolver
import com.intellij.codeInsight.AutoPopupController
import com.intellij.codeInsight.CodeInsightUtil
import com.intellij.codeInsight.template.TemplateBuilderImpl
import com.intellij.codeInsight.template.TemplateManager
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlToken
import org.apache.commons.lang.StringUtils

class CreateResultMapQuickFix(val currentElementXmlTag: XmlTag, val resultMapName: String) : LocalQuickFix {

    override fun getFamilyName() : String{
        return "MybatisCodeHelperPro"
    }

    fun createResultMap(project: Project, descriptor: ProblemDescriptor) {
        // Stays empty unless the mapper method resolves to a class with a qualified name; if it
        // stays empty, the completion popup opens at the end.
        var typeName = ""
        val mapperMethod = XmlMapperUtil.findMapperMethod(currentElementXmlTag)
        if (mapperMethod != null) {
            val result = PsiClassResolver.resolve(mapperMethod.second, false)
            val clazz = result?.psiClass
            if (clazz != null && clazz.isPresent && clazz.get().qualifiedName != null) {
                typeName = clazz.get().qualifiedName!!
            }
        }
        val psiParent = currentElementXmlTag.parent
        // Only a tag parent can take the new sibling; otherwise the fix changes nothing.
        if (psiParent is XmlTag) {
            val resultMap = psiParent.createChildTag("resultMap", "", "", false)
            resultMap.setAttribute("id", resultMapName)
            resultMap.setAttribute("type", typeName)

            // addBefore returns the element actually inserted into the tree, so every later step
            // works on added and not on resultMap.
            val added = psiParent.addBefore(resultMap, currentElementXmlTag)
            val psiDocumentManager = PsiDocumentManager.getInstance(project)
            val xmlFile = psiParent.containingFile as XmlFile
            val myEditor = CodeInsightUtil.positionCursor(project, xmlFile, added)!!
            // Commits pending PSI changes into the document; without this, the template would
            // start on stale text.
            psiDocumentManager.doPostponedOperationsAndUnblockDocument(myEditor.document)
            val build = TemplateBuilderImpl(added)

            val typeVariableName = "TYPE_NAME_VAR"
            val typeExpression = ResultTypeExpression(typeName)
            val tagAdded = added as XmlTag
            val typeAttribute = tagAdded.getAttribute("type")!!
            val valueElement = typeAttribute.valueElement!!
            // The range 1 to length-1 skips the quotes: for type="a.B" (length 5), only a.B
            // becomes the editable variable, prefilled by ResultTypeExpression.
            build.replaceElement(valueElement, TextRange(1, valueElement.textLength - 1), typeVariableName, typeExpression, true)

            val closeAttribute = PsiTreeUtil.getNextSiblingOfType(typeAttribute, XmlToken::class.java)
            if (closeAttribute != null) {
                // The caret ends after the next XmlToken after the attribute, when one exists.
                build.setEndVariableAfter(closeAttribute)
            }

            val builtTemplate = build.buildInlineTemplate()
            val templateManager = TemplateManager.getInstance(project)
            templateManager.startTemplate(myEditor, builtTemplate)
            if (StringUtils.isBlank(typeName)) {
                val popupController = AutoPopupController.getInstance(project)
                popupController.scheduleAutoPopup(myEditor)
            }
        }
    }


    override fun getName(): String {
        return "Create ResultMap"
    }

    override fun startInWriteAction(): Boolean {
        return true
    }

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        createResultMap(project, descriptor)
    }


}
