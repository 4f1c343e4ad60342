package com.intellij.lang.a.d;

import com.intellij.codeInspection.CommonProblemDescriptor;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.a.b_2;
import com.intellij.lang.a.c_2;
import com.intellij.lang.a.g.h;
import com.intellij.lang.a.g.k;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class a_2 implements LocalQuickFix {

    private h a;

    public a_2(h expression) {
        this.a = expression;
    }

    @NotNull
    public String getFamilyName() {
        return "MybatisCodeHelperPro";
    }

    @NotNull
    @Override
    public String getName() {
        return "Add toString call";
    }

    /**
     * Builds a throwaway file of the form %{aa==X.toString()} so the parser produces a real k
     * node. It then swaps that node in for the operand. Only the right side of the dummy
     * comparison is wanted, and "aa" is just filler so it parses.
     */
    public void a(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        String toStringCall = a.getText() + ".toString()";
        PsiFile file = PsiFileFactory.getInstance(a.getProject()).createFileFromText("hello", c_2.a, "%{aa==" + toStringCall + "}");
        // findChildOfType gets null when the created file isn't a b_2. That null then fails in
        // replace below.
        k compareExpression = PsiTreeUtil.findChildOfType(file instanceof b_2 ? (b_2) file : null, k.class);
        a.replace(compareExpression);
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull CommonProblemDescriptor descriptor) {
        // The cast assumes the fix is only ever offered from a local inspection.
        a(project, (ProblemDescriptor) descriptor);
    }

}
