/*
 * Base for typed nodes: a navigable element that may report a PsiType, or null.
 */
package com.telrevo.visitor;

import com.intellij.psi.PsiType;

import org.jetbrains.annotations.Nullable;

public interface TypedNode extends BaseElement {
    @Nullable
    PsiType getPsiType();
}
