/*
 * PSI element type adding nothing to PsiElement; ElementOwner returns it as header.
 */
package com.lorveno.codegenerator.visitor;

import com.intellij.psi.PsiElement;

public interface CallNode extends PsiElement {

}
