package com.lorveno.codegenerator.dom.model;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

public interface Collection extends DomElement {

    @Attribute("property")
    @NotNull
    GenericAttributeValue<String> getProperty();

    @Attribute("ofType")
    @NotNull
    GenericAttributeValue<String> getOfType();

    @Attribute("resultMap")
    @NotNull
    GenericAttributeValue<String> getResultMap();
}
