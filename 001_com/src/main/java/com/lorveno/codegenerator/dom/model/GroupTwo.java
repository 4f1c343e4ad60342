package com.lorveno.codegenerator.dom.model;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

/**
 * Content model of the statements (select, insert, update, delete): dynamic SQL plus an id and a
 * parameter type.
 */
public interface GroupTwo extends GroupOne, IdDomElement {

    @Attribute("parameterType")
    @NotNull
    GenericAttributeValue<String> getParameterType();
}
