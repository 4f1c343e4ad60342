/*
 * Typed node carrying a non-null TokenType and a child that may be absent.
 */
package com.telrevo.visitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TypedElement extends TypedNode {

    @Nullable
    TypedNode getChild();

    @NotNull
    TokenType getType();
}
