// Stand-in for IntelliJ IDEA's com.intellij.ui.content.ContentManager (not in the kotlin-compiler jar): the tabs of a tool window.
package com.intellij.ui.content;

public interface ContentManager {
    void addContent(Content content);
}
