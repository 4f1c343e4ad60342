/*
 * Completes method parameter names right after "#{" typed inside a string literal in a Java file
 * that hosts an injected language. fillCompletionVariants checks that the caret sits just after
 * "#{" in the injected text. It then maps the caret back to the host file and offers the parameter
 * names of the enclosing method, stopping all other contributors. invokeAutoPopup opens the popup
 * as soon as '{' is typed, which lets this check run without an explicit completion call.
 */
package com.lorveno.codegenerator.view.completion2

import com.lorveno.codegenerator.mapper.ClassResolver
import com.lorveno.codegenerator.view.editor.ChainCompletionInsertHandler.INSTANCE as ParamInsertHandler
import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.injected.editor.DocumentWindow
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.PlatformIcons

class ParamCompletionContributor : CompletionContributor() {
    override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
        val originalFile = parameters.originalFile
        val project = originalFile.project
        val position = parameters.position
        val topLevelFile = InjectedLanguageManager.getInstance(project).getTopLevelFile(position)
        if (topLevelFile !is PsiJavaFile) {
            return
        }
        val injectionHost = InjectedLanguageManager.getInstance(project).getInjectionHost(position) ?: return
        if (injectionHost !is PsiLiteralExpression) {
            return
        }
        val originalOffset = parameters.editor.caretModel.offset
        // The cached document must be a DocumentWindow, meaning the position is in injected text
        // whose offsets can be mapped to the host.
        val document = PsiDocumentManager.getInstance(project).getCachedDocument(position.containingFile)
        if (document !is DocumentWindow) {
            return
        }
        // This is the text of the injected file, so `offset` indexes injected text.
        val text = position.getOriginalElement().containingFile.text
        // `offset` is the character just before the caret. Example: in "a=#{x" with the caret at
        // 4, text[3] is '{' and text[2] is '#'.
        val offset = originalOffset - 1
        if (offset <= 1) {
            return
        }
        // Requires at least one character after the caret, so the index checks below stay inside
        // the text.
        if (text.length <= offset + 1) {
            return
        }
        val current = text[offset]
        val previous = text[offset - 1]
        if (current == '{' && previous == '#') {
            // do method param complete.
            val hostOffset = document.injectedToHost(TextRange(originalOffset, originalOffset)).startOffset
            val elementAt: PsiElement = topLevelFile.findElementAt(hostOffset) ?: return
            val parent = PsiTreeUtil.getParentOfType(elementAt, PsiMethod::class.java) ?: return
            // The names come from ClassResolver.getParamNames for the enclosing method.
            val strings = ClassResolver.getParamNames(parent)
            for (string in strings) {
                // Each name is shown bold with the parameter icon, and ParamInsertHandler runs
                // when it is chosen.
                result.addElement(LookupElementBuilder.create(string).withIcon(PlatformIcons.PARAMETER_ICON).withBoldness(true).withInsertHandler(ParamInsertHandler))
            }
            // Keeps later contributors from adding their own variants after "#{".
            result.stopHere()
        }
    }

    override fun  invokeAutoPopup(position: PsiElement, typeChar: Char):Boolean {
        // Typing '{' always opens the popup. Other characters fall back to the default decision.
        if (typeChar == '{') {
            return true
        }
        return super.invokeAutoPopup(position, typeChar)
    }
}
