// Stand-in for IntelliJ IDEA's com.intellij.openapi.editor.EditorSettings (not in the kotlin-compiler jar).
package com.intellij.openapi.editor;

public interface EditorSettings {
    void setLineNumbersShown(boolean shown);

    void setTabSize(int tabSize);
}
