package com.lorveno.codegenerator.dom.model;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

public interface Select extends GroupTwo {

    @Attribute("resultMap")
    @NotNull
    GenericAttributeValue<String> getResultMap();

    @Attribute("resultType")
    @NotNull
    GenericAttributeValue<String> getResultType();
}
