// Stand-in for the IDE's com.intellij.codeInsight.editorActions.BackspaceHandlerDelegate (not in the kotlin-compiler jar).
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public abstract class BackspaceHandlerDelegate {
    public abstract void beforeCharDeleted(char c, @NotNull PsiFile file, @NotNull Editor editor);

    public abstract boolean charDeleted(char c, @NotNull PsiFile file, @NotNull Editor editor);
}
