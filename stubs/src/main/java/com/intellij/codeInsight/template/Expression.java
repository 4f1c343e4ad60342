// Stand-in for IntelliJ IDEA's com.intellij.codeInsight.template.Expression: the value of a live template variable.
package com.intellij.codeInsight.template;

public abstract class Expression {
    public abstract Result calculateResult(ExpressionContext context);
}
