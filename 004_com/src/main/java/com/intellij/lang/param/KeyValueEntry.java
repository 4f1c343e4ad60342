/*
 * Map entry node: the key is declared non-null, and the value may be null.
 */
package com.intellij.lang.param;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface KeyValueEntry extends LanguageElement {
  @NotNull
  Parameter2 getKey();

  @Nullable
  Parameter2 getValue();
}
