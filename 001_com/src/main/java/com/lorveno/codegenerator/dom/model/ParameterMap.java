package com.lorveno.codegenerator.dom.model;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

public interface ParameterMap extends IdDomElement {

    @Attribute("type")
    @NotNull
    GenericAttributeValue<String> getType();
}
