/*
 * Typed node pairing a required child with an optional one, both typed as TypedNode.
 */
package com.telrevo.visitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SlotElement extends TypedNode {
    @NotNull
    TypedNode getRequiredChild();

    @Nullable
    TypedNode getOptionalChild();
}
