// Stand-in for the IDE's com.intellij.openapi.wm.ToolWindow (not in the kotlin-compiler jar).
package com.intellij.openapi.wm;

public interface ToolWindow {
    void show(Runnable runnable);
}
