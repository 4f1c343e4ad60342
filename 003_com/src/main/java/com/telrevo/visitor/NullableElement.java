/*
 * Typed node whose single child accessor may return null.
 */
package com.telrevo.visitor;

import org.jetbrains.annotations.Nullable;

public interface NullableElement extends TypedNode {
    @Nullable
    TypedNode getChild();
}
