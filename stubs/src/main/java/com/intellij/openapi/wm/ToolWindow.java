// Stand-in for the IDE's com.intellij.openapi.wm.ToolWindow (not in the kotlin-compiler jar).
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

import javax.swing.Icon;

public interface ToolWindow {
    void show(Runnable runnable);

    ContentManager getContentManager();

    void setIcon(Icon icon);
}
