/*
 * Decides whether a code-generation intention is offered at the caret in a Java file. When
 * invoked, it collects the text and range of the reference it acts on and hands the work to
 * IntentionRunnable on the event queue. isAvailable and invoke apply the same element tests: a
 * parent method blocks both, a code-reference parent is used directly, and whitespace falls back
 * to the nearest non-blank preceding sibling found by findPrecedingReference. Subclasses supply an
 * applicability check and the command name, which also becomes the intention text.
 */
package com.lorveno.codegenerator.intention

import com.lorveno.codegenerator.xml.tasks.BaseAction
import com.lorveno.codegenerator.license.LicenseChecker
import com.lorveno.codegenerator.logging.Logger
import com.lorveno.codegenerator.logging.LoggerFactory
import com.lorveno.codegenerator.util.ContextManager
import com.lorveno.codegenerator.util.PsiElementUtil
import com.google.common.base.Stopwatch
import com.google.common.collect.Lists
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiAnonymousClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiJavaCodeReferenceElement
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiWhiteSpace
import com.intellij.util.IncorrectOperationException
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

public abstract class CodeIntentionBase : BaseAction {

    constructor() : super()

    abstract fun getCommandName(): String

    abstract fun isApplicable(): Boolean

    @Throws(IncorrectOperationException::class)
    override fun invoke(project: Project, editor: Editor, element: PsiElement) {
        // The method stops without doing anything when the license check fails, before any timing
        // or scheduling starts.
        var shouldAdd = LicenseChecker.checkLicense(project)
        if (!shouldAdd) return
        // The stopwatch starts here and is passed on, so the measured time includes the deferred
        // work scheduled below.
        val stopWatch: Stopwatch = Stopwatch.createStarted()
        val elementParent = element.getParent()
        val classRange = AtomicReference<TextRange?>(null)
        var queryDescList: MutableList<String> = Lists.newArrayList<String>()
        // A caret whose parent is a method declaration is ignored, matching the same check in
        // isAvailable.
        if (elementParent is PsiMethod) {
            return
        } else if (elementParent is PsiJavaCodeReferenceElement) {
            queryDescList.add(elementParent.getText())
            classRange.set(elementParent.getTextRange())
        } else if (element is PsiWhiteSpace) {
            // For whitespace, the reference comes from the preceding siblings. isAvailable only
            // offers the intention when such a sibling exists, and the result is asserted non-null
            // here.
            val psiElement = findPrecedingReference(element)!!
            queryDescList.add(psiElement.getText())
            classRange.set(psiElement.getTextRange())
        }
        // invokeLater defers the work onto the event dispatch thread. When no branch above
        // matched, the list stays empty and the range stays null, but the runnable is still
        // scheduled.
        ApplicationManager.getApplication().invokeLater(IntentionRunnable(this, queryDescList, project, classRange, element, stopWatch))
    }


    /**
     * Availability needs, in this order: a Java file, a containing class that has a left brace, an
     * element that is not a method and whose parent is not a method, and then a valid query from
     * either the preceding siblings of whitespace or the parent reference's text.
     */
    override fun isAvailable(project: Project, editor: Editor, element: PsiElement): Boolean {
        val shouldHandle = isSupportedElement(element)
        if (!shouldHandle) return false
        val psiClass = PsiElementUtil.getContainingClass(element) ?: return false
        if (psiClass.lBrace == null) {
            return false
        }
        if (element is PsiMethod) return false
        val elementParent = element.getParent()
        if (elementParent is PsiMethod) {
            return false
        }
        if (element is PsiWhiteSpace) {
            val ref = findPrecedingReference(element)
            if (ref == null) {
                return false
            }
            return true
        } else if (elementParent is PsiJavaCodeReferenceElement) {
            val text: String = elementParent.getText()
            // The text is lowercased with the default locale before parsing, so the query check
            // ignores the letter case of what was typed.
            val lowerCase: String = text.lowercase(Locale.getDefault())
            val query = ContextManager.ReferenceResolver.parseQuery(lowerCase)
            if (query.isValid) {
                return true
            }
            return false
        }
        return false
    }

    // Skips blank siblings backwards and returns the first one whose text forms a valid query.
    private fun findPrecedingReference(element: PsiElement): PsiElement? {
        var preElement: PsiElement? = element.getPrevSibling()
        while (true) {
            if (preElement == null) {
                break
            }
            var text: String = preElement.getText()
            if (isBlankText(text)) {
                preElement = preElement.prevSibling
            } else {
                break
            }
        }
        // Only the first non-blank sibling is parsed. If its text is not a valid query, the walk
        // does not go further back and null is returned.
        if (preElement != null) {
            var text: String = preElement.getText()
            val lowerCase: String = text.lowercase(Locale.getDefault())
            val query = ContextManager.ReferenceResolver.parseQuery(lowerCase)
            if (query.isValid) {
                return preElement
            }
        }
        return null
    }

    /**
     * Only the empty string, a single newline or a single space counts as blank. A sibling holding
     * two spaces, or a newline plus indentation, ends the backward walk and is parsed as a query.
     */
    private fun isBlankText(getText: String?): Boolean {
        return "" == getText || "\n" == getText || " " == getText
    }

    override fun getText(): String {
        return getCommandName()
    }

    companion object {
        private val context: Logger
        private val EMPTY_TEXT: String = ""
        val templateName: String = String()

        /**
         * Returns true only for an element inside a non-annotation, non-anonymous interface that
         * belongs to a module. A null element, an element outside a class, or a class without a
         * module gives false.
         */
        fun isInterfaceElement(element: PsiElement?): Boolean {
            if (element == null) {
                return false
            }
            val clazz = PsiElementUtil.getContainingClass(element) ?: return false
            ModuleUtilCore.findModuleForPsiElement(clazz) ?: return false

            return !clazz.isAnnotationType && clazz !is PsiAnonymousClass && clazz.isInterface
        }

        fun getContext(): Logger {
            return context
        }

        fun getEmptyText(): String {
            return EMPTY_TEXT
        }

        /**
         * Java support is judged by the containing file alone, whatever the element itself is.
         */
        fun isSupportedElement(element: PsiElement): Boolean {
            return element.containingFile is PsiJavaFile
        }

        /**
         * The shared logger is created once, when the companion is initialized, and is keyed to
         * LogTarget rather than to this class.
         */
        init {
            context = LoggerFactory.getLogger(LogTarget::class.java)
        }
    }
}
