// Stand-in for the IDE's com.intellij.ui.TextAccessor (not in the kotlin-compiler jar).
package com.intellij.ui;

public interface TextAccessor {
    void setText(String text);

    String getText();
}
