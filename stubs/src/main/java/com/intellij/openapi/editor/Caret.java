// Stand-in for the IDE's com.intellij.openapi.editor.Caret (not in the kotlin-compiler jar).
package com.intellij.openapi.editor;

public interface Caret {
    CaretModel getCaretModel();

    int getOffset();

    int getSelectionStart();

    int getSelectionEnd();

    String getSelectedText();
}
