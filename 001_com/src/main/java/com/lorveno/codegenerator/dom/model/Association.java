package com.lorveno.codegenerator.dom.model;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.PsiClassConverter;

import org.jetbrains.annotations.NotNull;

public interface Association extends DomElement {

    @Attribute("property")
    @NotNull
    GenericAttributeValue<String> getProperty();

    @Attribute("javaType")
    @NotNull
    @Convert(PsiClassConverter.class)
    GenericAttributeValue<PsiClass> getJavaType();

    @Attribute("resultMap")
    @NotNull
    GenericAttributeValue<String> getResultMap();
}
