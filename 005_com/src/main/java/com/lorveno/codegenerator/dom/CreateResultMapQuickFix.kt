/*
 * Quick fix that inserts a new resultMap tag, with the given id, just before the tag it was
 * created for. It then starts an inline template on the type attribute so the user can edit it.
 * The type is pre-filled with the qualified name of the return class of the Java mapper method
 * matched to the tag, or left empty. Because startInWriteAction returns true, applyFix runs
 * createResultMap inside a write action, which the PSI edits require.
 */
package com.lorveno.codegenerator.dom

import com.lorveno.codegenerator.mapperlookup.MapperMethodFinder
import com.lorveno.codegenerator.view.resolver.PsiClassResolver
import com.intellij.codeInsight.AutoPopupController
import com.intellij.codeInsight.CodeInsightUtil
import com.intellij.codeInsight.template.TemplateBuilderImpl
import com.intellij.codeInsight.template.TemplateManager
import com.intellij.codeInspection.CommonProblemDescriptor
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

class CreateResultMapQuickFix : LocalQuickFix {
    val tag: XmlTag
    val resultMapName: String
    fun createResultMap(project: Project, descriptor: ProblemDescriptor) {
        val javaMethod = MapperMethodFinder.findMethodForTag(tag)
        // Stays empty when no method is found, its return class can't be resolved, or that class
        // has no qualified name.
        var defaultType: String? = ""
        if (javaMethod != null) {
            val resolve = PsiClassResolver.resolveReturnClass(javaMethod, false)
            val psiClass = resolve?.optionalClass
            if (psiClass != null && psiClass.isPresent && psiClass.get().qualifiedName != null) {
                defaultType = psiClass.get().qualifiedName!!
            }
        }
        val parent = tag.parent
        // Without an enclosing tag there is nowhere to add the resultMap, so the fix does nothing.
        if (parent !is XmlTag) {
            return
        }
        val resultMapTag: XmlTag = parent.createChildTag("resultMap", "", "", false)
        resultMapTag.setAttribute("id", resultMapName)
        resultMapTag.setAttribute("type", defaultType)
        // addBefore returns the element actually inserted into the file, so later steps edit
        // insertResultMap and not the detached resultMapTag.
        val insertResultMap = parent.addBefore(resultMapTag, tag)
        val manager = PsiDocumentManager.getInstance(project)
        val containingFile = parent.containingFile

        // open in editor, to use template.
        val editor = CodeInsightUtil.positionCursor(project, containingFile!! as XmlFile, insertResultMap)!!
        // Commits pending PSI changes to the document and unblocks it, so the template can run on
        // the editor's document.
        manager.doPostponedOperationsAndUnblockDocument(editor.document)
        val builder = TemplateBuilderImpl(insertResultMap)
        val typeAttribute = (insertResultMap as XmlTag).getAttribute("type")!!
        val typeValue = typeAttribute.valueElement!!
        // The range from 1 to length minus 1 skips the quotes. For example, "Foo" has length 5, so
        // the editable range is 1 to 4, which covers Foo.
        builder.replaceElement(typeValue, TextRange(1, typeValue.textLength - 1), "TYPE_NAME_VAR",
            // why can I set defaultType twice ?
            TypeNameExpression(defaultType!!), true)
        // When a token follows the type attribute, the template ends after it.
        val xmlToken = PsiTreeUtil.getNextSiblingOfType(typeAttribute, XmlToken::class.java)
        if (xmlToken != null) {
            builder.setEndVariableAfter(xmlToken)
        }
        TemplateManager.getInstance(project).startTemplate(editor, builder.buildInlineTemplate())
        // With no default type, a completion popup is scheduled so the user can pick a type.
        if (StringUtils.isBlank(defaultType)) {
            AutoPopupController.getInstance(project).scheduleAutoPopup(editor)
        }
    }

    override fun getName(): String {
        return "Create ResultMap"
    }

    override fun getFamilyName(): String {
        return "MybatisCodeHelperPro"
    }

    override fun startInWriteAction(): Boolean {
        return true
    }

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        createResultMap(project, descriptor)
    }

    constructor(currentElementXmlTag: XmlTag, resultMapName: String) {
        this.tag = currentElementXmlTag
        this.resultMapName = resultMapName
    }
}
