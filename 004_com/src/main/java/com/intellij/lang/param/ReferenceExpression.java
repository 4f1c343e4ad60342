/*
 * Reference node: the variable name is declared non-null, and the qualifier expression is
 * optional.
 */
package com.intellij.lang.param;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ReferenceExpression extends Parameter2 {
  @Nullable
  Parameter2 getQualifier();

  @NotNull
  String getVariableName();
}
