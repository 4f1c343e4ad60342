/*
 * Three-part node: the condition is declared non-null, but the then and else expressions may each
 * be null.
 */
package com.intellij.lang.param;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ConditionalExpression extends Parameter2 {
  @NotNull
  Parameter2 getCondition();

  @Nullable
  Parameter2 getThenExpression();

  @Nullable
  Parameter2 getElseExpression();
}
