package com.intellij.lang.param;

import com.intellij.psi.PsiElementVisitor;

// Visitor of the expression language's PSI: each element hands itself to visitNode; the kinds a visitor
// overrides for end at visitElement unless overridden.
public class ArgumentCheckingVisitor extends PsiElementVisitor {
  public void visitNode(Parameter2 expression) {
    visitElement(expression);
  }

  /**
   * Binary expressions fall back to the general visitNode, so overriding that one also covers
   * them.
   */
  public void visitNode(BinaryExpression expression) {
    visitNode((Parameter2) expression);
  }
}
