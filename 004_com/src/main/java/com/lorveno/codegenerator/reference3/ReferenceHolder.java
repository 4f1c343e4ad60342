/*
 * Declares an empty public class with no members.
 */
package com.lorveno.codegenerator.reference3;

public class ReferenceHolder {
}
