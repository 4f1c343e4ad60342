/*
 * Wrapper node whose inner expression may be null.
 */
package com.intellij.lang.param;

import org.jetbrains.annotations.Nullable;

public interface OptionalParameter extends Parameter2 {
  @Nullable
  Parameter2 getInnerExpression();
}
