/*
 * Adds no members; other nodes use it as the type of their class and type references.
 */
package com.intellij.lang.param;

public interface LiteralElement extends Parameter2 {
}
