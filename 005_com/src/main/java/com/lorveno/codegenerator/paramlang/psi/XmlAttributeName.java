package com.lorveno.codegenerator.paramlang.psi;

import com.intellij.psi.PsiElement;

/** The name of a {@code #{…}} parameter attribute. */
public interface XmlAttributeName extends PsiElement {
}
