/*
 * DOM model of one `<typeAlias>`: both the type and the alias are read as plain text.
 */
package com.lorveno.codegenerator.dom.model;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

public interface TypeAlias extends DomElement {

    @Attribute("type")
    @NotNull
    GenericAttributeValue<String> getType();

    @Attribute("alias")
    @NotNull
    GenericAttributeValue<String> getAlias();
}
