// Stand-in for IntelliJ IDEA's com.intellij.codeInsight.template.ExpressionContext: where a live template expression
// is calculated.
package com.intellij.codeInsight.template;

public interface ExpressionContext {
}
