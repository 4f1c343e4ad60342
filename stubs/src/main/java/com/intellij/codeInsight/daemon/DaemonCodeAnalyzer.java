// Stand-in for the IDE's com.intellij.codeInsight.daemon.DaemonCodeAnalyzer (not in the kotlin-compiler jar).
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public abstract class DaemonCodeAnalyzer {
    private static final DaemonCodeAnalyzer INSTANCE = new DaemonCodeAnalyzer() {
    };

    public static DaemonCodeAnalyzer getInstance(Project project) {
        return INSTANCE;
    }

    /**
     * Does nothing; the IDE's restarts highlighting of the file.
     */
    public void restart(PsiFile file) {
    }

    public void restart() {
    }
}
