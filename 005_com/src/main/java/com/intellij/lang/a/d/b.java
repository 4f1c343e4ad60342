/*
 * Inspection that checks comparisons in the expression language. For == or !=, the visitor flags a
 * left operand that is a single-character single-quoted literal and offers the a_2 fix, which
 * wraps that operand in a toString call. For a lone =, it flags the operator and offers the c fix,
 * which replaces the operator with one taken from a parsed dummy expression. Only the left operand
 * is examined.
 */
package com.intellij.lang.a.d;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.param.ArgumentCheckingVisitor;
import com.intellij.lang.param.BinaryExpression;
import com.intellij.lang.param.ExpressionElementType;
import com.intellij.lang.param.LanguageTokenSets;
import com.intellij.lang.param.LiteralExpression;
import com.intellij.lang.parsing.BraceTokenTypes;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class b extends LocalInspectionTool {

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly, @NotNull LocalInspectionToolSession session) {
        return new ArgumentCheckingVisitor() {
            @Override
            public void visitNode(@NotNull final BinaryExpression binaryExpression) {
                // EQEQ and NE are the comparison operators checked for string operands. EQ is the
                // operator flagged as a likely slip for "==".
                final ExpressionElementType operatorType = binaryExpression.getOperationSign();
                if (operatorType == BraceTokenTypes.EQEQ || operatorType == BraceTokenTypes.NE) {
                    // get left operand

                    PsiElement psiElement = binaryExpression.getLeftOperand();
                    // Left operands that are not LiteralExpression nodes, such as variables or
                    // calls, are skipped.
                    if (psiElement instanceof LiteralExpression) {
                        LiteralExpression ognlOperand = (LiteralExpression) psiElement;
                        // get left element
                        psiElement = ognlOperand.getFirstChild();
                        // if it's a single-quoted string
                        if (psiElement.getNode().getElementType() == BraceTokenTypes.CHARACTER_LITERAL) {
                            String singleQuotedString = psiElement.getText();
                            // Length 3 means exactly one character between the quotes: 'a' has
                            // length 3 and is flagged, while 'ab' (length 4) and '' (length 2) are
                            // not. A double-quoted literal is a STRING_LITERAL token and never
                            // reaches this test.
                            if (singleQuotedString.length() == 3
                                    && singleQuotedString.startsWith("'")
                                    && singleQuotedString.endsWith("'")
                            ) {
                                // The problem is anchored on the literal token itself, but the fix
                                // receives the whole operand so it can replace the enclosing
                                // LiteralExpression.
                                holder.registerProblem(psiElement, "Compare single string may cause number format exception, need add toString call",
                                        new a_2(ognlOperand));
                            }
                        }
                    }
                } else if (operatorType == BraceTokenTypes.EQ) {
                    // Assumes the expression node has a child of the OPERATIONS set. getPsi would throw on
                    // null if it didn't.
                    PsiElement psi = binaryExpression.getNode().findChildByType(LanguageTokenSets.OPERATIONS).getPsi();
                    // The same operator element serves both as the highlighted range and as the
                    // element the c fix replaces.
                    holder.registerProblem(psi, "Use == instead of =", new c(psi));
                }
            }
        };
    }

    @Override
    public boolean isEnabledByDefault() {
        // The inspection runs without the user having to switch it on in settings.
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
