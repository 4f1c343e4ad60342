/*
 * DOM model of a trim element; everything comes from GroupOne.
 */
package com.lorveno.codegenerator.dom.model;

public interface Trim extends GroupOne {
}
