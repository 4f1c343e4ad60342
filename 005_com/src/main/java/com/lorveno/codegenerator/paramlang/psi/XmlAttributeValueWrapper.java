package com.lorveno.codegenerator.paramlang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/** The value part of a {@code #{…}} parameter attribute. */
public interface XmlAttributeValueWrapper extends PsiElement {
    @Nullable
    PsiElement getValueElement();
}
