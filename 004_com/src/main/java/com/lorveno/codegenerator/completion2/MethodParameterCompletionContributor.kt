/*
 * Offers the parameter names of the enclosing Java method when completion runs in a fragment
 * injected into a Java string literal and the caret follows "#{". It maps the caret from injected
 * coordinates back to the host file to find the PsiMethod. It then adds each name from
 * ClassResolver.getParamNameList with ParamInsertHandler attached. A shared CompletionFlags value
 * decides whether all names or only the first are shown, and it is flipped at the end when
 * ConfigHolder.current() is non-null.
 */
package com.lorveno.codegenerator.completion2

import com.lorveno.codegenerator.mapper.ClassResolver
import com.lorveno.codegenerator.myconfigurable.ConfigHolder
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

class MethodParameterCompletionContributor: CompletionContributor() {

    override fun fillCompletionVariants(parameters: CompletionParameters,result: CompletionResultSet){
        // Read before the flip below, so this call uses the value left by the previous call that
        // got past the checks.
        val enable = CompletionFlags.isInjectionFlag()
        val file = parameters.originalFile
        val project = file.project
        val position = parameters.position
        val topLevelFile = InjectedLanguageManager.getInstance(project).getTopLevelFile(position)
        val psiFile = topLevelFile ?: return
        if(psiFile !is PsiJavaFile){
            return
        }
        val injectionHost = InjectedLanguageManager.getInstance(project).getInjectionHost(position)
        val host = injectionHost ?: return
        if(host !is PsiLiteralExpression){
            return
        }
        val editor = parameters.editor
        val model = editor.getCaretModel()
        val offset = model.getOffset()
        val documentManager = PsiDocumentManager.getInstance(project)
        // A cached document that is a DocumentWindow supplies the injectedToHost mapping used
        // further down.
        val document = documentManager.getCachedDocument(position.getContainingFile())
        if(document !is DocumentWindow){
            return
        }
        val originalPosition = position.getOriginalElement()
        val containingFile = originalPosition.getContainingFile()
        val text = containingFile.text
        // Returns when offset is 2 or less, so two chars before the caret can be read.
        if(offset-1<=1){
            return
        }
        if(text.length<=offset){
            return
        }

        val c = text[offset - 1]
        val nextChar = text[offset - 2]
        //only complete right after an opening "#{"
        if(c=='{' && nextChar == '#'){
            // The caret offset is converted from injected coordinates to host coordinates, and the
            // leaf is found in the host Java file.
            val elementAtCaret = topLevelFile.findElementAt(document.injectedToHost(TextRange(offset, offset)).startOffset)
            val ele = elementAtCaret ?: return
            val method = PsiTreeUtil.getParentOfType(ele, PsiMethod::class.java)
            val injectRawText = method ?: return
            val parameterNames = ClassResolver.getParamNameList(injectRawText)
            for (lookup in parameterNames){
                result.addElement(LookupElementBuilder.create(lookup).withIcon(PlatformIcons.PARAMETER_ICON).withBoldness(true).withInsertHandler(ParamInsertHandler))
                // When the flag is false, only the first parameter name is added.
                if(!enable){
                    break
                }
            }
            // Stops later contributors from adding to this result, so only parameter names appear
            // after "#{".
            result.stopHere()
        }
        // Early returns above skip this, so the flag flips only on calls that passed every check.
        if(ConfigHolder.current() != null){
            CompletionFlags.setInjectionFlag(!enable)
        }
    }



    override fun invokeAutoPopup(position: PsiElement, typeChar: Char): Boolean {
        // Typing '{' opens the popup automatically, so "#{" shows the names without invoking
        // completion by hand.
        return if(typeChar=='{'){
            true
        }else{
            super.invokeAutoPopup(position, typeChar)
        }
    }
}
