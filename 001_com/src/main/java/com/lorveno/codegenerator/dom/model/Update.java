/*
 * DOM model of an update element; everything comes from GroupTwo.
 */
package com.lorveno.codegenerator.dom.model;

public interface Update extends GroupTwo {
}
