/*
 * Node that lists parameter expressions and also reports a parameter count.
 */
package com.intellij.lang.param;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface FirstChild extends LanguageElement {
  @NotNull
  List<Parameter2> getParameters();

  int getParameterCount();
}
