// Stand-in for IntelliJ IDEA's com.intellij.openapi.editor.colors.EditorColorsScheme (not in the kotlin-compiler jar):
// a colour scheme; here only its editor font size, the IDE's default.
package com.intellij.openapi.editor.colors;

public interface EditorColorsScheme {
    default int getEditorFontSize() {
        return 13;
    }
}
