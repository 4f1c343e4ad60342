/*
 * Offers an intention on a #{} parameter reference in injected SQL and, when it is invoked, passes
 * that reference and its XmlText host to IfTestInserter.applyIfTest inside a write command.
 * isAvailable and invoke accept the same three positions: the caret element, its parent or its
 * grandparent being an InjectedParamElement. Because startInWriteAction returns false, invoke
 * looks up the host first and opens its own write command only after that lookup succeeds.
 */
package com.lorveno.codegenerator.action

import com.lorveno.codegenerator.psi.element.InjectedParamElement
import com.lorveno.codegenerator.access.guard.ActionGuard
import com.lorveno.codegenerator.view.intention.MybatisIntentionBase
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlText

class AddIfTestAction : MybatisIntentionBase() {
    /**
     * The search goes up at most two levels, so a caret on a token nested deeper under the
     * parameter element returns false.
     */
    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        if (element is InjectedParamElement) return true
        val parent = element.parent
        if (parent is InjectedParamElement) return true
        if (parent?.parent is InjectedParamElement) return true
        return false
    }

    override fun startInWriteAction(): Boolean = false

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        if (!ActionGuard.isAllowed(project)) return

        // Takes the nearest matching level first, in the same order isAvailable checks; if none
        // match, invoke returns without acting.
        val ref = when {
            element is InjectedParamElement -> element
            element.parent is InjectedParamElement -> element.parent as InjectedParamElement
            element.parent?.parent is InjectedParamElement -> element.parent.parent as InjectedParamElement
            else -> return
        }
        
        val injectLanguageManager = InjectedLanguageManager.getInstance(project)
        // The host is looked up from the caret element, not from ref; a host that is not XmlText
        // becomes null through the safe cast.
        val text = injectLanguageManager.getInjectionHost(element) as? XmlText
        
        // A missing host always ends invoke. The error dialog appears only when no enclosing
        // XmlText context exists either, and never in unit test mode.
        if (text == null) {
            val context = PsiTreeUtil.getContextOfType(element, XmlText::class.java)
            if (context == null) {
                if (!ApplicationManager.getApplication().isUnitTestMode) {
                    ApplicationManager.getApplication().invokeLater(this::showNoContextError)
                }
            }
            return
        }

        WriteCommandAction.runWriteCommandAction(project) {
            addIfTest(ref, text, project)
        }
    }

    private fun showNoContextError() {
        Messages.showErrorDialog("Can't find the context of the param property", "Error")
    }

    private fun addIfTest(ref: InjectedParamElement, text: XmlText, project: Project) {
        IfTestInserter.applyIfTest(ref, text, project)
    }

    override fun getText(): String = "Add If Test for #{}(unstable)"
}
