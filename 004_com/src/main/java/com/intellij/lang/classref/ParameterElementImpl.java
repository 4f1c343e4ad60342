/*
 * Wraps a parsed AST node as a code-block element and dispatches visitors by type: an
 * ArgumentCheckingVisitor gets its dedicated visitNode callback, and every other visitor goes to
 * the inherited accept.
 */
package com.intellij.lang.classref;

import com.intellij.lang.ASTNode;
import com.intellij.lang.param.ArgumentCheckingVisitor;
import com.intellij.lang.param.PsiCodeBlock;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class ParameterElementImpl extends AbstractClassReference implements PsiCodeBlock {
  public ParameterElementImpl(final ASTNode node) {
    super(node);
  }
  @Override
  public void visitNode(@NotNull final ArgumentCheckingVisitor visitor) {visitor.visitNode(this);
  }
  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
  // The cast in the else branch depends on this type check.
  if (!(visitor instanceof ArgumentCheckingVisitor)) {
     super.accept(visitor);
  } else {
      visitNode((ArgumentCheckingVisitor)visitor);
  }
  }
}
