/*
 * DOM model of a selectKey element; it adds to GroupOne a resultType attribute that resolves to a
 * Java class through PsiClassConverter.
 */
package com.lorveno.codegenerator.dom.model;

import com.intellij.util.xml.PsiClassConverter;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

public interface SelectKey extends GroupOne {

    @Attribute("resultType")
    @NotNull
    @Convert(PsiClassConverter.class)
    GenericAttributeValue<PsiClass> getResultType();

}
