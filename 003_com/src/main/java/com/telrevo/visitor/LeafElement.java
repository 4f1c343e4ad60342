/*
 * Base element, not a typed node, with a required leading child and an optional second child.
 */
package com.telrevo.visitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LeafElement extends BaseElement {
    @NotNull
    TypedNode getLeadingChild();

    @Nullable
    TypedNode getSecondChild();
}
