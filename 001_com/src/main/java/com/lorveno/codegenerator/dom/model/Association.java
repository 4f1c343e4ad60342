package com.lorveno.codegenerator.dom.model;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

public interface Association extends DomElement {

    @Attribute("property")
    @NotNull
    GenericAttributeValue<String> getProperty();

    @Attribute("javaType")
    @NotNull
    GenericAttributeValue<String> getJavaType();

    @Attribute("resultMap")
    @NotNull
    GenericAttributeValue<String> getResultMap();
}
