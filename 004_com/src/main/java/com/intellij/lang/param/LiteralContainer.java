/*
 * Node with an optional argument list and an optional LiteralElement class reference.
 */
package com.intellij.lang.param;

import org.jetbrains.annotations.Nullable;

public interface LiteralContainer extends Parameter2 {
  @Nullable
  FirstChild getArgumentList();

  @Nullable
  LiteralElement getClassReference();
}
