// Stand-in for the IDE's com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate (not in the kotlin-compiler jar).
package com.intellij.codeInsight.editorActions.enter;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public interface EnterHandlerDelegate {
    enum Result { Default, Continue, DefaultForceIndent, DefaultSkipIndent, Stop }

    Result postProcessEnter(PsiFile file, Editor editor, DataContext dataContext);
}
