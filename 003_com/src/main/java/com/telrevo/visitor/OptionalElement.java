/*
 * Same contract as NullableElement: a single typed child that may be absent.
 */
package com.telrevo.visitor;

import org.jetbrains.annotations.Nullable;

public interface OptionalElement extends TypedNode {

    @Nullable
    TypedNode getChild();
}
