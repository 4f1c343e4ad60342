/*
 * Same contract as ChildListElement: a typed node with a non-null list of children.
 */
package com.telrevo.visitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ChildrenElement extends TypedNode {

    @NotNull
    List<TypedNode> getChildNodes();
}
