package com.lorveno.codegenerator.dom.model;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.PsiClassConverter;

import org.jetbrains.annotations.NotNull;

public interface ParameterMap extends IdDomElement {

    @Attribute("type")
    @NotNull
    @Convert(PsiClassConverter.class)
    GenericAttributeValue<PsiClass> getType();
}
