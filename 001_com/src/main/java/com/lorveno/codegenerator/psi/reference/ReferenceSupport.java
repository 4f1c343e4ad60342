/*
 * Empty class with no fields or methods; only the type itself is declared.
 */
package com.lorveno.codegenerator.psi.reference;

public class ReferenceSupport {

}
