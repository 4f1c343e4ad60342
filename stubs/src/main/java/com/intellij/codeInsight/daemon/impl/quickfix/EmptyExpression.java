// Stand-in for IntelliJ IDEA's com.intellij.codeInsight.daemon.impl.quickfix.EmptyExpression: a live template
// expression whose value is empty.
package com.intellij.codeInsight.daemon.impl.quickfix;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TextResult;

public class EmptyExpression extends Expression {
    @Override
    public Result calculateResult(ExpressionContext context) {
        return new TextResult("");
    }
}
