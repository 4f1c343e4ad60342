/*
 * Empty marker annotation; lacking @Retention, reflection cannot see it at runtime.
 */
package com.lorveno.codegenerator.util;

public @interface Marker {
}
