/*
 * Expression node with a single operand that is declared non-null.
 */
package com.intellij.lang.param;

import org.jetbrains.annotations.NotNull;

public interface OperandExpression extends Parameter2 {
  @NotNull
  Parameter2 getOperand();
}
