// Stand-in for the IDE's com.intellij.codeInspection.ProblemsHolder (not in the kotlin-compiler jar).
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.List;

/** Keeps the problems that inspections report. */
public class ProblemsHolder {
    private final PsiFile file;
    private final boolean onTheFly;
    private final List<String> messages = new ArrayList<>();
    private final List<ProblemDescriptor> results = new ArrayList<>();

    public ProblemsHolder(PsiFile file, boolean onTheFly) {
        this.file = file;
        this.onTheFly = onTheFly;
    }

    /**
     * The manager is dropped here; the IDE's holder keeps it and uses it to create each problem
     * descriptor.
     */
    public ProblemsHolder(InspectionManager manager, PsiFile file, boolean onTheFly) {
        this(file, onTheFly);
    }

    public void registerProblem(PsiElement element, String descriptionTemplate, LocalQuickFix... fixes) {
        registerProblem(element, descriptionTemplate, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, null, fixes);
    }

    public void registerProblem(PsiElement element, String descriptionTemplate, ProblemHighlightType highlightType, LocalQuickFix... fixes) {
        registerProblem(element, descriptionTemplate, highlightType, null, fixes);
    }

    public void registerProblem(PsiElement element, String descriptionTemplate, ProblemHighlightType highlightType,
                                TextRange rangeInElement, LocalQuickFix... fixes) {
        messages.add(descriptionTemplate);
        results.add(new ProblemDescriptor() {
            public PsiElement getPsiElement() {
                return element;
            }

            public TextRange getTextRangeInElement() {
                return rangeInElement;
            }

            public String getDescriptionTemplate() {
                return descriptionTemplate;
            }

            @Override
            public LocalQuickFix[] getFixes() {
                return fixes == null ? LocalQuickFix.EMPTY_ARRAY : fixes;
            }
        });
    }

    /**
     * No quick fixes are added here; the IDE's holder also offers the fixes of a reference that is
     * a LocalQuickFixProvider.
     */
    public void registerProblem(PsiReference reference) {
        registerProblem(reference.getElement(), unresolvedReferenceMessage(reference), ProblemHighlightType.LIKE_UNKNOWN_SYMBOL,
                reference.getRangeInElement());
    }

    public static String unresolvedReferenceMessage(PsiReference reference) {
        return "Cannot resolve symbol '" + reference.getCanonicalText() + "'";
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<ProblemDescriptor> getResults() {
        return results;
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
