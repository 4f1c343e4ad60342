/*
 * Typed node with one required child plus a ListElement of children that may be absent.
 */
package com.telrevo.visitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CompositeElement extends TypedNode {

    @Nullable
    ListElement getChildList();

    @NotNull
    TypedNode getChild();
}
