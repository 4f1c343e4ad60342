/*
 * Shaped like OperandExpression, except that its single operand may be null.
 */
package com.intellij.lang.param;

import org.jetbrains.annotations.Nullable;

public interface OptionalOperandExpression extends Parameter2 {
  @Nullable
  Parameter2 getOperand();
}
