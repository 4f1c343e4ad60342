/*
 * Typed node exposing its children as a list that is declared never null.
 */
package com.telrevo.visitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ChildListElement extends TypedNode {
    @NotNull
    List<TypedNode> getChildNodes();
}
