/*
 * Node with three child accessors, of which only the third child is declared never null.
 */
package com.telrevo.visitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BranchElement extends TypedNode {
    @NotNull
    TypedNode getThirdChild();

    @Nullable
    TypedNode getSecondChild();

    @Nullable
    TypedNode getLeadingChild();
}
