/*
 * Base element holding a non-null list of typed children together with a child count.
 */
package com.telrevo.visitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ListElement extends BaseElement {
    @NotNull
    List<TypedNode> getChildNodes();

    int getChildCount();
}
