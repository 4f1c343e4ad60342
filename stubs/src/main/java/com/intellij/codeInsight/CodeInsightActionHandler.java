// Stand-in for the IDE's com.intellij.codeInsight.CodeInsightActionHandler (not in the kotlin-compiler jar):
// the handler a code-insight action runs on the editor's file.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public interface CodeInsightActionHandler {
    void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file);

    default boolean startInWriteAction() {
        return true;
    }
}
