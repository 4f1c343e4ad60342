/*
 * Empty class with no fields or methods.
 */
package com.lorveno.codegenerator.view.editor;

public class PlaceholderHolder {
}
