// Stand-in for the IDE's com.intellij.openapi.editor.Editor (not in the kotlin-compiler jar).
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Editor {
    @NotNull Document getDocument();

    @Nullable Project getProject();

    @NotNull CaretModel getCaretModel();

    ScrollingModel getScrollingModel();

    SelectionModel getSelectionModel();

    EditorSettings getSettings();

    com.intellij.openapi.editor.highlighter.EditorHighlighter getHighlighter();

    /**
     * Null here, unlike the IDE's editors, which always return their component.
     */
    default javax.swing.JComponent getComponent() {
        return null;
    }
}
