package com.intellij.lang.a.d;

import com.intellij.codeInspection.CommonProblemDescriptor;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.a.c_2;
import com.intellij.lang.a.g.b_2;
import com.intellij.lang.a.g.u;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class c implements LocalQuickFix {

    private PsiElement a;

    public c(PsiElement element) {
        this.a = element;
    }

    @NotNull
    public String getFamilyName() {
        return "MybatisCodeHelperPro";
    }

    @NotNull
    @Override
    public String getName() {
        return "Use == instead of =";
    }

    public void a(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        // The text is "%{}" with nothing between the braces. Whether it parses into a b_2 holding
        // a u.o token depends on the parser. If not, compareExpression is null and the next line
        // throws.
        PsiFile file = PsiFileFactory.getInstance(project).createFileFromText("hello", c_2.a, "%{" + "" + "}");
        b_2 compareExpression = PsiTreeUtil.findChildOfType(file instanceof com.intellij.lang.a.b_2 ? (com.intellij.lang.a.b_2) file : null, b_2.class);
        // The operator token taken from the parsed dummy replaces the original one in place.
        PsiElement psiElement = compareExpression.getNode().findChildByType(u.o).getPsi();
        a.replace(psiElement);
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull CommonProblemDescriptor descriptor) {
        // Same cast assumption as the other fix: the descriptor must be a ProblemDescriptor.
        a(project, (ProblemDescriptor) descriptor);
    }

}
