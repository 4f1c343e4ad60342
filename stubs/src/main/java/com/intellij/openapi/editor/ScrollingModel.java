// Stand-in for the IDE's com.intellij.openapi.editor.ScrollingModel (not in the kotlin-compiler jar).
package com.intellij.openapi.editor;

public interface ScrollingModel {
    void scrollToCaret(ScrollType scrollType);
}
