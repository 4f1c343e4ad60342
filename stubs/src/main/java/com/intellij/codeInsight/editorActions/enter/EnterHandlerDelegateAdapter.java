// Stand-in for the IDE's com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegateAdapter (not in the kotlin-compiler jar).
package com.intellij.codeInsight.editorActions.enter;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public class EnterHandlerDelegateAdapter implements EnterHandlerDelegate {
    @Override
    public Result postProcessEnter(PsiFile file, Editor editor, DataContext dataContext) {
        return Result.Continue;
    }
}
