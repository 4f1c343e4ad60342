/*
 * Offers tag wrapping as the introduce-constant refactoring for XML. isAvailable delegates to the
 * companion's isApplicable. That check needs non-blank selected text in the selected editor and a
 * host file that CodegenXmlUtil accepts. The companion also holds the mutable quotes value that
 * SurroundRunnable reads. getLabel and setLabel expose it as static methods to Java callers.
 */
package com.lorveno.codegenerator.surround

import com.lorveno.codegenerator.util.CodegenXmlUtil
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.lang.refactoring.RefactoringSupportProvider
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.refactoring.RefactoringActionHandler
import org.apache.commons.lang3.StringUtils

/**
 * Offers the surround-with-tag handler as the introduce-constant refactoring
 * when text is selected in a supported XML file.
 */
open class XmlRefactoringSupportProvider: RefactoringSupportProvider() {

    override fun isAvailable(context: PsiElement): Boolean {
        return AvailabilityChecker.isApplicable(context)
    }

    companion object AvailabilityChecker {
        /**
         * Starts empty rather than null. SurroundRunnable resets config instances only when this
         * is null.
         */
        var quotes: String? = ""

        // the label the action and the rename listener read and set is this holder's value
        @JvmStatic
        fun getLabel(): String? = quotes

        @JvmStatic
        fun setLabel(label: String?) {
            quotes = label
        }

        @JvmStatic
        fun isSupportedFile(file: PsiFile): Boolean = CodegenXmlUtil.isSupportedFile(file)

        fun isApplicable(element: PsiElement):Boolean{
            // The element's host file is checked, so an injected fragment is judged by the file it
            // sits in.
            val topLevelFile = InjectedLanguageManager.getInstance(element.project).getTopLevelFile(element)
            val fileEditorManager = FileEditorManager.getInstance(element.project)
            val selectedTextEditor = fileEditorManager.selectedTextEditor
            if(selectedTextEditor != null){
                // The selection is read from the selected editor's caret, independent of the
                // context element. No editor or a blank selection means not available.
                if(StringUtils.isNotBlank(selectedTextEditor.caretModel.currentCaret.selectedText)){
                    val process = CodegenXmlUtil.isSupportedFile(topLevelFile)
                    if(!process){
                        return false
                    }
                    return true
                }
            }
            return false
        }
    }

    /**
     * A fresh handler is created per request. It keeps no state between invocations.
     */
    override fun getIntroduceConstantHandler(): RefactoringActionHandler? {
        return SurroundWithTagHandler()
    }
}
