/*
 * Quick fix for the lone = flagged by the inspection in b. It keeps the flagged operator element.
 * On apply, it parses a small dummy file, takes the operator token under the first
 * BinaryExpression found there, and puts that token in place of the flagged element.
 */
package com.intellij.lang.a.d;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.param.BinaryExpression;
import com.intellij.lang.param.LanguageTokenSets;
import com.intellij.lang.parsing.FileTypeConstants;
import com.intellij.lang.parsing.LanguageFile;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class c implements LocalQuickFix {

    /**
     * Set once in the constructor, where b passes the operator element of the binary expression it
     * flagged.
     */
    private PsiElement element;

    public c(PsiElement element) {
        this.element = element;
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

    public void replaceOperator(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        // The text is "%{}" with nothing between the braces. Whether it parses into a BinaryExpression
        // holding an operator token depends on the parser. If not, compareExpression is null and the next line
        // throws.
        PsiFile file = PsiFileFactory.getInstance(project).createFileFromText("hello", FileTypeConstants.INSTANCE, "%{" + "" + "}");
        BinaryExpression compareExpression = PsiTreeUtil.findChildOfType(file instanceof LanguageFile ? (LanguageFile) file : null, BinaryExpression.class);
        // Picks the first child whose type is in the OPERATIONS set, the same lookup b used to
        // choose the element being replaced.
        PsiElement psiElement = compareExpression.getNode().findChildByType(LanguageTokenSets.OPERATIONS).getPsi();
        // The dummy file is not kept; only the operator taken from it ends up in the edited file.
        element.replace(psiElement);
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        replaceOperator(project, descriptor);
    }

}
