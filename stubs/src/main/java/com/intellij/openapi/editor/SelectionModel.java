// Stand-in for the IDE's com.intellij.openapi.editor.SelectionModel (not in the kotlin-compiler jar).
package com.intellij.openapi.editor;

public interface SelectionModel {
    boolean hasSelection();

    int getSelectionStart();

    int getSelectionEnd();

    String getSelectedText();

    void removeSelection();

    void setSelection(int startOffset, int endOffset);
}
