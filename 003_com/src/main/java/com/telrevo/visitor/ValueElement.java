/*
 * Typed node exposing an arbitrary value object that may be null.
 */
package com.telrevo.visitor;

import org.jetbrains.annotations.Nullable;

public interface ValueElement extends TypedNode {
    @Nullable
    Object getValue();
}
