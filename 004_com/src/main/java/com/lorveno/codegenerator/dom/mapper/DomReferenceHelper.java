/*
 * Declares an empty package-private class with no members.
 */
package com.lorveno.codegenerator.dom.mapper;

class DomReferenceHelper {
}
