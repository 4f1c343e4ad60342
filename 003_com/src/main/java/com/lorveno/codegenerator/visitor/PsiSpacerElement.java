/*
 * PSI element type that declares no members of its own.
 */
package com.lorveno.codegenerator.visitor;

import com.intellij.psi.PsiElement;

public interface PsiSpacerElement extends PsiElement {

}
