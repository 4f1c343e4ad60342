/*
 * Typed node wrapping exactly one child, which is declared never null.
 */
package com.telrevo.visitor;

import org.jetbrains.annotations.NotNull;

public interface WrapperElement extends TypedNode {
    @NotNull
    TypedNode getChild();
}
