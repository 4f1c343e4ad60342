/*
 * Declares no fields or methods, so instances differ only by identity.
 */
package com.lorveno.codegenerator.completion4;

public class EmptyMarker {
}
