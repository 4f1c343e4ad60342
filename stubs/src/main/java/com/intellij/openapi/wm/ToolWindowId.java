// Stand-in for IntelliJ IDEA's com.intellij.openapi.wm.ToolWindowId (not in the kotlin-compiler jar): ids of the IDE's
// tool windows.
package com.intellij.openapi.wm;

public interface ToolWindowId {
    String DATABASE_VIEW = "Database";
}
