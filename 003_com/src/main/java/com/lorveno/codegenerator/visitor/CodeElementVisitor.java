/*
 * Defines a visitor for this language's PSI elements in which each node-specific visit method
 * forwards to visitPsiElement, which in turn calls the inherited visitElement. A subclass
 * overrides only the node types it cares about, and every other type falls through to generic
 * element handling.
 */
package com.lorveno.codegenerator.visitor;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class CodeElementVisitor extends PsiElementVisitor {
  public void visitFieldRef(@NotNull ElementHolder element) {
    this.visitPsiElement(element);
  }

  public void visitMethodRef(@NotNull MethodRef element) {
    this.visitPsiElement(element);
  }

  public void visitParamList(@NotNull ElementOwner element) {
    this.visitPsiElement(element);
  }

  public void visitExprElement(@NotNull ExprElement element) {
    this.visitPsiElement(element);
  }

  public void visitBlockNode(@NotNull BlockNode element) {
    this.visitPsiElement(element);
  }

  public void visitIfStatement(@NotNull IfStatement element) {
    this.visitPsiElement(element);
  }

  public void visitReturnStatement(@NotNull ReturnStatement element) {
    this.visitPsiElement(element);
  }

  public void visitNewExpr(@NotNull NewExpr element) {
    this.visitPsiElement(element);
  }

  public void visitGroupElement(@NotNull GroupElement element) {
    this.visitPsiElement(element);
  }

  /**
   * Accepts any CodeElement, so whatever reaches it takes the same fallback path as the typed
   * visits.
   */
  public void visitJumpNode(@NotNull CodeElement element) {
    this.visitPsiElement(element);
  }

  public void visitCallNode(@NotNull CallNode element) {
    this.visitPsiElement(element);
  }

  public void visitDeclNode(@NotNull DeclNode element) {
    this.visitPsiElement(element);
  }

  /**
   * Funnel for all typed visits: overriding it changes the default for every node type not
   * overridden on its own.
   */
  public void visitPsiElement(@NotNull PsiElement element) {
    visitElement(element);
  }
}
