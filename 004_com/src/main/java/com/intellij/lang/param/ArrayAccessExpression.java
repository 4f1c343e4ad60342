/*
 * Indexing node: the array expression is declared non-null, while the index expression may be
 * null.
 */
package com.intellij.lang.param;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ArrayAccessExpression extends Parameter2 {
  @NotNull
  Parameter2 getArrayExpression();

  @Nullable
  Parameter2 getIndexExpression();
}
