// Stand-in for IntelliJ IDEA's com.intellij.openapi.editor.colors.EditorColorsManager (not in the kotlin-compiler jar):
// the colour schemes of the editor.
package com.intellij.openapi.editor.colors;

public class EditorColorsManager {
    private static final EditorColorsManager INSTANCE = new EditorColorsManager();

    public static EditorColorsManager getInstance() {
        return INSTANCE;
    }

    public EditorColorsScheme getGlobalScheme() {
        // Each call gives a new scheme, unlike the IDE's one shared global scheme.
        return new EditorColorsScheme() {
        };
    }
}
