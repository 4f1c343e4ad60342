/*
 * DOM model of a `<parameterMap>`, named by its inherited id.
 */
package com.lorveno.codegenerator.dom.model;

import com.lorveno.codegenerator.dom.mapper.ClassReferenceConverter;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

public interface ParameterMap extends IdDomElement {

    /**
     * ClassReferenceConverter turns the type name into a PsiClass.
     */
    @Attribute("type")
    @NotNull
    @Convert(ClassReferenceConverter.class)
    GenericAttributeValue<PsiClass> getType();
}
