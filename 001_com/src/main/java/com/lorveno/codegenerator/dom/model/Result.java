package com.lorveno.codegenerator.dom.model;

import com.intellij.util.xml.DomElement;

/**
 * A `<result>` of a resultMap (its column and property are read from its tag).
 */
public interface Result extends DomElement {
}
