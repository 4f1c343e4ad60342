/*
 * PSI element type that adds no methods to PsiElement.
 */
package com.lorveno.codegenerator.visitor;

import com.intellij.psi.PsiElement;

public interface CodeElement extends PsiElement {

}
