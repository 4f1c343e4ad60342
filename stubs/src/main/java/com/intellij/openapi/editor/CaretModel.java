// Stand-in for the IDE's class com.intellij.openapi.editor.CaretModel (the IDE is not on Maven Central).
package com.intellij.openapi.editor;

public interface CaretModel {
    int getOffset();

    void moveToOffset(int offset);

    Caret getCurrentCaret();
}
