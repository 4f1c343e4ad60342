// Stand-in for the IDE's com.intellij.openapi.editor.ScrollType (not in the kotlin-compiler jar).
package com.intellij.openapi.editor;

public enum ScrollType {
    RELATIVE, CENTER, MAKE_VISIBLE, CENTER_UP, CENTER_DOWN
}
