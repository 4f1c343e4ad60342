package com.lorveno.codegenerator.dom.model;

/**
 * Content model of the statements (select, insert, update, delete): dynamic SQL plus an id.
 */
public interface GroupTwo extends GroupOne, IdDomElement {
}
