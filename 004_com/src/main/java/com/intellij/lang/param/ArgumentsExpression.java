/*
 * Expression node that exposes its argument expressions as a non-null list.
 */
package com.intellij.lang.param;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ArgumentsExpression extends Parameter2 {
  @NotNull
  List<Parameter2> getArguments();
}
