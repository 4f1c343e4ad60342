// Stand-in for the IDE's com.intellij.openapi.command.WriteCommandAction (not in the kotlin-compiler jar).
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public abstract class WriteCommandAction<T> {
    public static void runWriteCommandAction(Project project, Runnable runnable) {
        runnable.run();
    }
}
