/*
 * Visitor base class for this package's PSI element types. Each visitX method passes its argument
 * to visitPsiElement, which hands it to the platform's generic visitElement. A subclass overrides
 * only the element types it handles, and every other type falls through to the generic path.
 * visitComment takes an InjectedParamElement, so subclasses must override that name to handle this
 * type.
 */
package com.lorveno.codegenerator.psi.element;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class ElementVisitor extends PsiElementVisitor {
    public void visitExpression(@NotNull Expression o) {
        visitPsiElement(o);
    }

    public void visitTarget(@NotNull Target o) {
        visitPsiElement(o);
    }

    public void visitQualifier(@NotNull Qualifier o) {
        visitPsiElement(o);
    }

    public void visitArgumentList(@NotNull ArgumentList o) {
        visitPsiElement(o);
    }

    public void visitBody(@NotNull Body o) {
        visitPsiElement(o);
    }

    public void visitBlock(@NotNull Block2 o) {
        visitPsiElement(o);
    }

    public void visitAssignment(@NotNull Assignment o) {
        visitPsiElement(o);
    }

    public void visitStatement(@NotNull Statement o) {
        visitPsiElement(o);
    }

    public void visitInitializer(@NotNull Initializer o) {
        visitPsiElement(o);
    }

    public void visitComment(@NotNull InjectedParamElement o) {
        visitPsiElement(o);
    }

    public void visitAnnotation(@NotNull Annotation o) {
        visitPsiElement(o);
    }

    public void visitModifier(@NotNull Modifier o) {
        visitPsiElement(o);
    }

    /**
     * Single funnel point: overriding this catches every element type that a subclass leaves
     * unhandled.
     */
    public void visitPsiElement(@NotNull PsiElement o) {
        visitElement(o);
    }

}
