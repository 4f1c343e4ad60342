/*
 * Typed node with a non-null identifier string and a next node that may be null.
 */
package com.telrevo.visitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NamedElement extends TypedNode {

    @NotNull
    String getIdentifier();

    @Nullable
    TypedNode getNextNode();
}
