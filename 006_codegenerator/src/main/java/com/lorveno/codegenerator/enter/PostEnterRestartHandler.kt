/*
 * Triggers re-highlighting of Mapper XML files after the user presses Enter, so analysis results
 * refresh right after the edit. The check and restart happen in postProcessEnter, after the
 * newline is inserted.
 */
package com.lorveno.codegenerator.enter

import com.lorveno.codegenerator.util.MapperXmlLocator
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate
import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegateAdapter
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile

class PostEnterRestartHandler : EnterHandlerDelegateAdapter() {
    override fun postProcessEnter(file: PsiFile, editor: Editor, dataContext: DataContext): EnterHandlerDelegate.Result {
        if (MapperXmlLocator.isMapperXml(file)) {
            DaemonCodeAnalyzer.getInstance(file.project).restart(file)
        }
        // Returns Continue whether or not a restart ran, so other Enter handlers still process the
        // keystroke.
        return EnterHandlerDelegate.Result.Continue
    }
}
