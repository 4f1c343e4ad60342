/*
 * Typed node that adds no members, so marker nodes are told apart by type alone.
 */
package com.telrevo.visitor;

public interface MarkerElement extends TypedNode {
}
