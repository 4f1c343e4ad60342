/*
 * Java class reference set that keeps its owning y and accepts dollar signs inside class names;
 * all other parsing and resolving comes from JavaClassReferenceSet.
 */
package com.intellij.lang.a.g.a;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReferenceSet;

class B extends JavaClassReferenceSet {
  /**
   * Owner passed in at construction.
   */
  final y a;

  B(y owner, String value, PsiElement reference, int offset, boolean soft, JavaClassReferenceProvider provider) {
    super(value, reference, offset, soft, provider);
    this.a = owner;
  }

  @Override
  public boolean isAllowDollarInNames() {
    return true;
  }
}
