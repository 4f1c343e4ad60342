// Stand-in for the IDE's com.intellij.openapi.editor.CaretModel (not in the kotlin-compiler jar).
package com.intellij.openapi.editor;

public interface CaretModel {
    void moveToOffset(int offset);
}
