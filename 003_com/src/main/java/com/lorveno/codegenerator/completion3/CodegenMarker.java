package com.lorveno.codegenerator.completion3;

/**
 * Marker annotation.
 */
public @interface CodegenMarker {
}
