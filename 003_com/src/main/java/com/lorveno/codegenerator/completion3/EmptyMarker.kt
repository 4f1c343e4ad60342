/*
 * Declares a class with no members, state or behaviour of its own.
 */
package com.lorveno.codegenerator.completion3

class EmptyMarker
