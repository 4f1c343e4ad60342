/*
 * Typed node whose one child accessor is declared never to return null.
 */
package com.telrevo.visitor;

import org.jetbrains.annotations.NotNull;

public interface SingleChildElement extends TypedNode {
    @NotNull
    TypedNode getChild();
}
