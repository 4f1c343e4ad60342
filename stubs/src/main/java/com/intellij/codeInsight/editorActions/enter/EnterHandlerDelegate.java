// Stand-in for the IDE's com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate (not in the kotlin-compiler jar).
package com.intellij.codeInsight.editorActions.enter;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiFile;

public interface EnterHandlerDelegate {
    enum Result { Default, Continue, DefaultForceIndent, DefaultSkipIndent, Stop }

    default Result preprocessEnter(PsiFile file, Editor editor, Ref<Integer> caretOffset, Ref<Integer> caretAdvance,
                                   DataContext dataContext, EditorActionHandler originalHandler) {
        return Result.Continue;
    }

    Result postProcessEnter(PsiFile file, Editor editor, DataContext dataContext);
}
