/*
 * Typed node holding a non-null list of LeafElement items and a type marker that may be null.
 */
package com.telrevo.visitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ListHolderElement extends TypedNode {
    @NotNull
    List<LeafElement> getItems();

    @Nullable
    TypeMarker getMarker();
}
