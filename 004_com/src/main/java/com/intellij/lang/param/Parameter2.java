/*
 * Base type for the expression nodes; getType is nullable, so callers must handle the case of no
 * type.
 */
package com.intellij.lang.param;

import com.intellij.psi.PsiType;

import org.jetbrains.annotations.Nullable;

public interface Parameter2 extends LanguageElement {
  @Nullable
  PsiType getType();
}
