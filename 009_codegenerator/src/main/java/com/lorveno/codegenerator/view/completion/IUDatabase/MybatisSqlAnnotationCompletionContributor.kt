/*
 * Offers completion of MyBatis parameter names inside SQL injected into Java string literals.
 * Typing "{" opens the popup through invokeAutoPopup. fillCompletionVariants then checks that the
 * two characters before the caret are "#{", maps the caret from the injected fragment back to the
 * Java file, finds the enclosing method and lists its parameters from PsiClassUtil. When it
 * answers, it stops other contributors from adding variants.
 */
package com.lorveno.codegenerator.view.completion.IUDatabase

import com.lorveno.codegenerator.util.PsiClassUtil
import com.lorveno.codegenerator.view.completion.RightParenthesInsertHandler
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

class MybatisSqlAnnotationCompletionContributor : CompletionContributor() {

    override fun fillCompletionVariants(
        parameters: CompletionParameters,
        result: CompletionResultSet,
    ) {
        val originalFile = parameters.originalFile
        val project = originalFile.project
        val position = parameters.position
        val file = InjectedLanguageManager.getInstance(project).getTopLevelFile(position)
        // Only Java hosts are handled; the top-level file is the real file even when position lies
        // in an injected fragment.
        if (file !is PsiJavaFile) {
            return
        }
        val injectionHost = InjectedLanguageManager.getInstance(project).getInjectionHost(position)
        if (injectionHost != null) {
            // Only string literal hosts qualify; injection into any other kind of host returns
            // with no variants.
            if (injectionHost !is PsiLiteralExpression) return
            val editor = parameters.editor
            val caretModel = editor.caretModel
            val caretOffset = caretModel.offset;
            val documentManager = PsiDocumentManager.getInstance(project)

            var document = documentManager.getCachedDocument(position.containingFile)
            // The injected document is needed for injectedToHost below; a plain document means the
            // position is not in an injected fragment.
            if (document !is DocumentWindow) return
            val originalElement = position.originalElement
            val theFile = originalElement.containingFile
            val fileText = theFile.text
            // At least two characters must precede the caret: with caretOffset 3 the checks read
            // indices 2 and 1, while an offset of 2 or less returns.
            if (caretOffset - 1 <= 1) {
                return
            }
            // Guards the index reads below, returning unless the text is longer than caretOffset.
            if (fileText.length <= caretOffset - 1 + 1) {
                return
            }
            val curChar: Char = fileText[caretOffset - 1]
            val beforeChar: Char = fileText[caretOffset - 1 - 1]
            // offer the method's parameters right after "#{"
            if (curChar == '{' && beforeChar == '#') {
                // Converts the caret offset in the injected fragment to an offset in the Java
                // file, so findElementAt lands inside the literal within its method.
                val offset: Int = (document as DocumentWindow).injectedToHost(TextRange.from(caretOffset, 0)).startOffset
                val findElementAt = file.findElementAt(offset) ?: return
                val findPsiMethodOfCurrentXmlElement = PsiTreeUtil.getParentOfType(findElementAt, PsiMethod::class.java)
                    ?: return
                // The names come from PsiClassUtil for this method, and each one becomes a bold
                // lookup entry.
                val extractMyBatisParam = PsiClassUtil.extractMyBatisParamWithOutCollectionType(findPsiMethodOfCurrentXmlElement)
                for (s in extractMyBatisParam) {
                    result.addElement(
                        LookupElementBuilder.create(s)
                            .withIcon(PlatformIcons.PARAMETER_ICON)
                            .withBoldness(true)
                            .withInsertHandler(RightParenthesInsertHandler)
                    )

                }
                // Ends the completion session for other contributors, so only these parameter
                // names are shown after "#{".
                result.stopHere()
            }
            return;
        } else {
            return
        }
    }

    override fun invokeAutoPopup(position: PsiElement, typeChar: Char): Boolean {
        // Opening the popup on '{' lets the "#{" check run as soon as the brace is typed; other
        // characters fall back to the default behavior.
        if (typeChar == '{') {
            return true
        }
        return super.invokeAutoPopup(position, typeChar)
    }
}
