/*
 * Typed node whose list body and type marker may each be null.
 */
package com.telrevo.visitor;

import org.jetbrains.annotations.Nullable;

public interface ContainerElement extends TypedNode {
    @Nullable
    ListElement getBody();

    @Nullable
    TypeMarker getMarker();
}
