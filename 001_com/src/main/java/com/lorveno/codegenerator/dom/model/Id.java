package com.lorveno.codegenerator.dom.model;

import com.intellij.util.xml.DomElement;

/**
 * An `<id>` of a resultMap (its column and property are read from its tag).
 */
public interface Id extends DomElement {
}
