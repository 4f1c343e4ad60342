/*
 * DOM model of a resultMap's `<association>` tag, read for the property it fills and the Java type
 * it builds.
 */
package com.lorveno.codegenerator.dom.model;

import com.lorveno.codegenerator.dom.mapper.ClassReferenceConverter;
import com.lorveno.codegenerator.dom.mapper.PropertyAttributeConverter;
import com.intellij.psi.PsiClass;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

public interface Association extends DomElement {

    /**
     * PropertyAttributeConverter turns the text into the XmlAttributeValue it points to.
     */
    @Attribute("property")
    @NotNull
    @Convert(PropertyAttributeConverter.class)
    GenericAttributeValue<XmlAttributeValue> getProperty();

    /**
     * ClassReferenceConverter turns the class name into a PsiClass.
     */
    @Attribute("javaType")
    @NotNull
    @Convert(ClassReferenceConverter.class)
    GenericAttributeValue<PsiClass> getJavaType();
}
