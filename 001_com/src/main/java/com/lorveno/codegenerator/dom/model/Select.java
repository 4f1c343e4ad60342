/*
 * DOM model of a `<select>` statement, adding result mapping to the shared statement content.
 */
package com.lorveno.codegenerator.dom.model;

import com.lorveno.codegenerator.dom.converter.ResultMapResolver;
import com.lorveno.codegenerator.dom.mapper.ClassReferenceConverter;
import com.intellij.psi.PsiClass;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

public interface Select extends GroupTwo {

    /**
     * ResultMapResolver turns the text into the XmlAttributeValue of the resultMap it names.
     */
    @Attribute("resultMap")
    @NotNull
    @Convert(ResultMapResolver.class)
    GenericAttributeValue<XmlAttributeValue> getResultMap();

    /**
     * ClassReferenceConverter turns the result type name into a PsiClass.
     */
    @Attribute("resultType")
    @NotNull
    @Convert(ClassReferenceConverter.class)
    GenericAttributeValue<PsiClass> getResultType();
}
