package com.lorveno.codegenerator.dom.model;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.PsiClassConverter;

import org.jetbrains.annotations.NotNull;

public interface Collection extends DomElement {

    @Attribute("property")
    @NotNull
    GenericAttributeValue<String> getProperty();

    @Attribute("ofType")
    @NotNull
    @Convert(PsiClassConverter.class)
    GenericAttributeValue<PsiClass> getOfType();

    @Attribute("resultMap")
    @NotNull
    GenericAttributeValue<String> getResultMap();
}
