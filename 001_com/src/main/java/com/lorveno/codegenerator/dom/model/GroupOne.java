package com.lorveno.codegenerator.dom.model;

import com.intellij.util.xml.DomElement;

/**
 * Content model shared by the dynamic SQL tags (if, trim, where, set, when, sql, selectKey).
 */
public interface GroupOne extends DomElement {
}
