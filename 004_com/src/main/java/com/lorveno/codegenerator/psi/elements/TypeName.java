/*
 * Marker PSI node type with no members of its own, returned by TypeSpec.
 */
package com.lorveno.codegenerator.psi.elements;

import com.intellij.psi.PsiElement;

public interface TypeName extends PsiElement {
}
