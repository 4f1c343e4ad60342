/*
 * Node pairing a non-null method expression with an optional FirstChild argument list.
 */
package com.intellij.lang.param;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChildElement extends Parameter2 {
  @Nullable
  FirstChild getArgumentList();

  @NotNull
  Parameter2 getMethodExpression();
}
