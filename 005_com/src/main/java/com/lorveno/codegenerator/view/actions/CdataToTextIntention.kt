/*
 * Offers an intention in writable mapper XML files that rewrites the text inside a tag found by
 * CdataHelper.findTag, using CdataTextVisitor. isAvailable runs the same findTag lookup that
 * invoke repeats, so the offer depends on the tag that invoke will visit.
 */
package com.lorveno.codegenerator.view.actions

import com.lorveno.codegenerator.mapper.CdataHelper
import com.lorveno.codegenerator.view.intention.MybatisIntentionBase
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.util.IncorrectOperationException

public class CdataToTextIntention : MybatisIntentionBase() {


    override fun getText(): String {
        return "Replace all cdata to Text For code completion like &lt;&gt; ect"
    }

    override fun getFamilyName(): String {
        return "MybatisCodeHelperPro"
    }

    @Throws(IncorrectOperationException::class)
    override fun invoke(project: Project, editor: Editor, element: PsiElement) {

        // A null tag ends the call silently. Otherwise the whole tag subtree goes to the visitor,
        // which replaces text nodes in place.
        val tag = CdataHelper.findTag(element, true) ?: return
        val cdataTextVisitor = CdataTextVisitor(project)
        tag.accept(cdataTextVisitor)
    }

    override fun isAvailable(project: Project, editor: Editor, element: PsiElement): Boolean {
        val injectedLanguageManager = InjectedLanguageManager.getInstance(project)
        // The top-level file is checked rather than the element's own file, so an element inside
        // an injected fragment is judged by its host XML file.
        val psiFile = injectedLanguageManager.getTopLevelFile(element)
        if (psiFile !is XmlFile) {
            return false
        }
        if (!(psiFile as XmlFile).isWritable()) {
            return false;
        }

        if (!CdataHelper.isMapperFile(psiFile)) {
            return false
        }
        if (PsiTreeUtil.getContextOfType<XmlTag>(element, XmlTag::class.java!!) == null) {
            return false
        }
        if (CdataHelper.findTag(element, true) == null) {
            return false
        }
        return true
    }
}
