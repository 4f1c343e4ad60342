package com.lorveno.codegenerator.paramlang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One {@code name=value} attribute of a {@code #{…}} parameter, such as {@code jdbcType=VARCHAR}. */
public interface XmlAttributeInfo extends PsiElement {
    @NotNull
    XmlAttributeName getAttributeName();

    @Nullable
    XmlAttributeValueWrapper getAttributeValue();
}
