// Stand-in for the IDE's com.intellij.codeInspection.ProblemsHolder (not in the kotlin-compiler jar).
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

/** Keeps the problems that inspections report. */
public class ProblemsHolder {
    private final PsiFile file;
    private final boolean onTheFly;
    private final List<String> messages = new ArrayList<>();

    public ProblemsHolder(PsiFile file, boolean onTheFly) {
        this.file = file;
        this.onTheFly = onTheFly;
    }

    public void registerProblem(PsiElement element, String descriptionTemplate, LocalQuickFix... fixes) {
        messages.add(descriptionTemplate);
    }

    public void registerProblem(PsiElement element, String descriptionTemplate, ProblemHighlightType highlightType, LocalQuickFix... fixes) {
        messages.add(descriptionTemplate);
    }

    public List<String> getMessages() {
        return messages;
    }

    public PsiFile getFile() {
        return file;
    }

    public boolean isOnTheFly() {
        return onTheFly;
    }

    public Project getProject() {
        return file.getProject();
    }
}
