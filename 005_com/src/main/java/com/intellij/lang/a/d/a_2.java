package com.intellij.lang.a.d;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.param.ChildElement;
import com.intellij.lang.param.LiteralExpression;
import com.intellij.lang.parsing.FileTypeConstants;
import com.intellij.lang.parsing.LanguageFile;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class a_2 implements LocalQuickFix {

    private LiteralExpression expression;

    public a_2(LiteralExpression expression) {
        this.expression = expression;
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
     * Builds a throwaway file of the form %{aa==X.toString()} so the parser produces a real
     * ChildElement node. It then swaps that node in for the operand. Only the right side of the dummy
     * comparison is wanted, and "aa" is just filler so it parses.
     */
    public void wrapInToStringCall(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        String toStringCall = expression.getText() + ".toString()";
        PsiFile file = PsiFileFactory.getInstance(expression.getProject()).createFileFromText("hello", FileTypeConstants.INSTANCE, "%{aa==" + toStringCall + "}");
        // findChildOfType gets null when the created file isn't a LanguageFile. That null then fails in
        // replace below.
        ChildElement compareExpression = PsiTreeUtil.findChildOfType(file instanceof LanguageFile ? (LanguageFile) file : null, ChildElement.class);
        expression.replace(compareExpression);
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        wrapInToStringCall(project, descriptor);
    }

}
