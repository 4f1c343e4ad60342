/*
 * Typed node with no members, returned as the marker by ContainerElement and ListHolderElement.
 */
package com.telrevo.visitor;

public interface TypeMarker extends TypedNode {
}
