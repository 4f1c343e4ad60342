// Stand-in for the IDE's com.intellij.openapi.editor.markup.GutterIconRenderer (not in the kotlin-compiler jar).
package com.intellij.openapi.editor.markup;

public abstract class GutterIconRenderer {
    public enum Alignment {
        LEFT, RIGHT, CENTER
    }
}
