/*
 * Expression node that reports its constant value, which may be null.
 */
package com.intellij.lang.param;

import org.jetbrains.annotations.Nullable;

public interface LiteralExpression extends Parameter2 {
  @Nullable
  Object getConstantValue();
}
