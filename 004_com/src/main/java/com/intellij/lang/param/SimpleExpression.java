/*
 * Subtype of Parameter2 that adds no members of its own.
 */
package com.intellij.lang.param;

public interface SimpleExpression extends Parameter2 {
}
