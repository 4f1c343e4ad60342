// Stand-in for the IDE's com.intellij.openapi.ui.TextComponentAccessor (not in the kotlin-compiler jar).
package com.intellij.openapi.ui;

public interface TextComponentAccessor<T> {
    String getText(T component);

    void setText(T component, String text);
}
