/*
 * Map node that lists its key-value entries and has an optional type reference element.
 */
package com.intellij.lang.param;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MapExpression extends Parameter2 {
  @NotNull
  List<KeyValueEntry> getEntries();

  @Nullable
  LiteralElement getTypeReference();
}
