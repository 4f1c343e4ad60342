/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorveno.codegenerator.tree.actions;

public class TreeActions {

}
