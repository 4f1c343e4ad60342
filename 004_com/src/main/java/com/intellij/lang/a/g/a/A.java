/*
 * Abstract PSI element whose reference is a soft C covering its text from the second character to
 * the end.
 */
package com.intellij.lang.a.g.a;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class A extends c_2 {

  protected A(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  public PsiReference getReference() {
    return new C(this, null);
  }
}
