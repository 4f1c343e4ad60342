/*
 * Unary node: the operator sign is declared non-null, while the operand may be null.
 */
package com.intellij.lang.param;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UnaryExpression extends Parameter2 {
  @Nullable
  Parameter2 getOperand();

  @NotNull
  ExpressionElementType getOperationSign();
}
