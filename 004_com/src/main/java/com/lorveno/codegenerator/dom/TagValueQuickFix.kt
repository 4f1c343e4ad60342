/*
 * Inserts a new child tag before the current tag inside the current tag's parent and fills in two
 * attributes. One attribute gets resultMapName. The other gets the qualified name of the class
 * returned by the method found for the current tag. The fix then moves the caret to the inserted
 * tag and starts an inline template over one attribute value so the user can edit it. Nothing is
 * inserted when the current tag's parent is not an XmlTag.
 */
package com.lorveno.codegenerator.dom

import com.lorveno.codegenerator.htmlinspection.NamedOption
import com.lorveno.codegenerator.util.CodegenXmlUtil
import com.intellij.codeInsight.AutoPopupController
import com.intellij.codeInsight.CodeInsightUtil
import com.intellij.codeInsight.daemon.impl.quickfix.EmptyExpression
import com.intellij.codeInsight.template.ExpressionContext
import com.intellij.codeInsight.template.Result
import com.intellij.codeInsight.template.TemplateBuilderImpl
import com.intellij.codeInsight.template.TemplateManager
import com.intellij.codeInsight.template.TextResult
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlToken
import org.apache.commons.lang.StringUtils

/**
 * The current tag is both the anchor for the insertion and the input for the method lookup.
 */
class TagValueQuickFix(val currentElementXmlTag: XmlTag, val resultMapName: String) : LocalQuickFix {
    override fun getFamilyName(): String {
        return s("AXk2/T","cspt")
    }

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        val method = CodegenXmlUtil.fileTypeChecker.findMethod(currentElementXmlTag)
        // This stays empty when the method, its return type or the return type's qualified class
        // name cannot be resolved.
        var canonicalText = ""
        if (method != null) {
            val psiType = NamedOption.resolveReturnType(method, false)
            if (psiType != null) {
                val psiClass = psiType.targetClass
                if (psiClass.isPresent && psiClass.get().qualifiedName != null) {
                    canonicalText = psiClass.get().qualifiedName!!
                }
            }
        }

        val parent = currentElementXmlTag.parent
        if (parent is XmlTag) {
            // The new tag is created with an empty namespace and an empty body.
            val createTag = parent.createChildTag(s("ARkpjd","aImd"), "", "", false)
            createTag.setAttribute(s("A3G7Bd","bVd"), resultMapName)
            createTag.setAttribute(s("BpWrd","n8dN"), canonicalText)
            // addBefore returns the element that actually went into the tree, so every later step
            // works on `added` and not on createTag.
            val added = parent.addBefore(createTag, currentElementXmlTag)
            val psiDocumentManager = PsiDocumentManager.getInstance(project)
            val editor: Editor = CodeInsightUtil.positionCursor(project, parent.containingFile as XmlFile, added)
            // Pending PSI changes must be applied to the document and the document unblocked
            // before a template can start in this editor.
            psiDocumentManager.doPostponedOperationsAndUnblockDocument(editor.getDocument())
            val tagBuilder = TemplateBuilderImpl(added)
            val attribute = (added as XmlTag).getAttribute(s("BUHsd","m+nM"))!!
            val valueElement = attribute.valueElement!!
            // the template variable defaults to the resolved class name, read when the template is evaluated
            tagBuilder.replaceElement(valueElement,
                    TextRange(1, valueElement.textLength - 1)
                    , s("AXk2/T","cspt"), object : EmptyExpression() {
                        override fun calculateResult(context: ExpressionContext?): Result {
                            return TextResult(canonicalText)
                        }
                    }, true)
            // The template's end marker goes after the first token that follows the attribute, so
            // the caret lands there when editing finishes.
            val adjustThisTag = PsiTreeUtil.getNextSiblingOfType(
                    attribute, XmlToken::class.java)
            if (adjustThisTag != null) {
                tagBuilder.setEndVariableAfter(adjustThisTag)
            }
            TemplateManager.getInstance(project).startTemplate(editor, tagBuilder.buildInlineTemplate())
            // When no class name was found, the completion popup is scheduled so the user can pick
            // a value for the empty variable.
            if (StringUtils.isBlank(canonicalText)) {
                AutoPopupController.getInstance(project).scheduleAutoPopup(editor)
            }
        }
    }


    override fun getName(): String {
        return s("BjF4LyweKj0R","QJcf")
    }

    /**
     * Returning true runs applyFix inside a write action, which the tag insertion and attribute
     * edits need.
     */
    override fun startInWriteAction(): Boolean {
        return true
    }

}
