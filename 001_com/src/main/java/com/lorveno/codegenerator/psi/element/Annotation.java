/*
 * Marker PSI element type that adds no members to PsiElement.
 */
package com.lorveno.codegenerator.psi.element;

import com.intellij.psi.PsiElement;

public interface Annotation extends PsiElement {
}
