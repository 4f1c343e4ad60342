// Stand-in for the IDE's com.intellij.codeInspection.AbstractBaseJavaLocalInspectionTool (not in the kotlin-compiler jar).
package com.intellij.codeInspection;

import com.intellij.psi.JavaElementVisitor;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementVisitor;

/** A Java inspection that checks each class: the problems checkClass gives go to the holder. */
public abstract class AbstractBaseJavaLocalInspectionTool extends LocalInspectionTool {
    public ProblemDescriptor[] checkClass(PsiClass aClass, InspectionManager manager, boolean isOnTheFly) {
        return null;
    }

    @Override
    public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
        // The IDE also checks methods and fields.
        return new JavaElementVisitor() {
            @Override
            public void visitClass(PsiClass aClass) {
                ProblemDescriptor[] problems = checkClass(aClass, InspectionManager.getInstance(aClass.getProject()), isOnTheFly);
                if (problems != null) {
                    for (ProblemDescriptor problem : problems) {
                        if (problem != null) {
                            // Forced to GENERIC_ERROR_OR_WARNING; the IDE registers the descriptor
                            // as is, with its own highlight type.
                            holder.registerProblem(problem.getPsiElement(), problem.getDescriptionTemplate(),
                                    ProblemHighlightType.GENERIC_ERROR_OR_WARNING, problem.getTextRangeInElement(), problem.getFixes());
                        }
                    }
                }
            }
        };
    }
}
