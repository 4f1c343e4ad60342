package com.lorveno.codegenerator.dom.model;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

import org.jetbrains.annotations.NotNull;

/**
 * A mapper element named by its id attribute (statements, sql fragments, resultMaps, parameterMaps).
 */
public interface IdDomElement extends DomElement {

    /**
     * Required flags a missing id. DomElementResolver matches id references on this value.
     */
    @Required
    @Attribute("id")
    @NotNull
    GenericAttributeValue<String> getId();
}
