package com.intellij.lang.a.d;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.a.g.h;
import com.intellij.lang.a.g.u;
import com.intellij.lang.a.g.v;
import com.intellij.lang.a.g.z;
import com.intellij.lang.a.g_2;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class b extends LocalInspectionTool {

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly, @NotNull LocalInspectionToolSession session) {
        return new z() {
            @Override
            public void a(@NotNull final com.intellij.lang.a.g.a_2 binaryExpression) {
                // L and M are the comparison operators checked for string operands. K is the
                // operator flagged as a likely slip for "==".
                final v operatorType = binaryExpression.a_4();
                if (operatorType == g_2.L || operatorType == g_2.M) {
                    // get left operand

                    PsiElement psiElement = binaryExpression.b();
                    if (psiElement instanceof h) {
                        h ognlOperand = (h) psiElement;
                        // get left element
                        psiElement = ognlOperand.getFirstChild();
                        // if it's a single-quoted string
                        if (psiElement.getNode().getElementType() == g_2.D) {
                            String singleQuotedString = psiElement.getText();
                            // Length 3 means exactly one character between single quotes, as in
                            // 'a'. Such a literal may be taken as a char rather than a String, so
                            // comparing it to a string can throw a NumberFormatException. Longer
                            // or empty literals are left alone.
                            if (singleQuotedString.length() == 3
                                    && singleQuotedString.startsWith("'")
                                    && singleQuotedString.endsWith("'")
                            ) {
                                // The fix wraps the whole operand, not just the literal, so the
                                // operand's shape is kept.
                                holder.registerProblem(psiElement, "Compare single string may cause number format exception, need add toString call",
                                        new a_2(ognlOperand));
                            }
                        }
                    }
                } else if (operatorType == g_2.K) {
                    // Assumes the expression node has a child of type u.o. getPsi would throw on
                    // null if it didn't.
                    PsiElement psi = binaryExpression.getNode().findChildByType(u.o).getPsi();
                    // The problem is put on the operator token itself, so the fix only swaps that
                    // token.
                    holder.registerProblem(psi, "Use == instead of =", new c(psi));
                }
            }
        };
    }

    @Override
    public boolean isEnabledByDefault() {
        return true;
    }

    @Nls
    @NotNull
    @Override
    public String getDisplayName() {
        return "check mybatis ognl string compare";
    }

    @Nls
    @NotNull
    public String getGroupDisplayName() {
        return "MybatisCodeHelperCheck";
    }

    @Nullable
    @Override
    public String getStaticDescription() {
        return "check if compare string is valid";
    }

}
