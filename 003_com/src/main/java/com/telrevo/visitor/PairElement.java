/*
 * Typed node with a required primary child and a secondary child that may be null.
 */
package com.telrevo.visitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PairElement extends TypedNode {

    @NotNull
    TypedNode getPrimaryChild();

    @Nullable
    TypedNode getSecondaryChild();
}
