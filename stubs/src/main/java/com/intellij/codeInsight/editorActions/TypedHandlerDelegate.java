// Stand-in for the IDE's com.intellij.codeInsight.editorActions.TypedHandlerDelegate (not in the kotlin-compiler jar).
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * The IDE's class also has beforeCharTyped and checkAutoPopup hooks.
 */
public abstract class TypedHandlerDelegate {
    public enum Result {
        STOP, CONTINUE, DEFAULT
    }

    @NotNull
    public Result charTyped(char c, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        return Result.CONTINUE;
    }
}
