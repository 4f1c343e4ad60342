/*
 * DOM model of an sql fragment, with GroupOne content and an id from IdDomElement.
 */
package com.lorveno.codegenerator.dom.model;

public interface Sql extends GroupOne, IdDomElement {
}
