/*
 * Typed node with a required leading child, an optional second child and a non-null TokenType.
 */
package com.telrevo.visitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TripleElement extends TypedNode {

    @NotNull
    TypedNode getLeadingChild();

    @Nullable
    TypedNode getSecondChild();

    @NotNull
    TokenType getType();
}
