package com.lorveno.codegenerator.dom.model;

import com.lorveno.codegenerator.dom.mapper.SqlResolver;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

/**
 * An `<include>` of a sql fragment: its refid names the `<sql>` it takes in.
 */
public interface Include extends DomElement {

    /**
     * SqlResolver turns the refid text into the XmlAttributeValue it refers to; an unresolved
     * refid reads as null.
     */
    @Attribute("refid")
    @NotNull
    @Convert(SqlResolver.class)
    GenericAttributeValue<XmlAttributeValue> getRefId();
}
