/*
 * Node with a non-null qualifier and an optional selector expression.
 */
package com.intellij.lang.param;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ListChildOwner extends Parameter2 {
  @NotNull
  Parameter2 getQualifier();

  @Nullable
  Parameter2 getSelector();
}
