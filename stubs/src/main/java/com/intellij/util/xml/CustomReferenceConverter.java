// Stand-in for the IDE's class com.intellij.util.xml.CustomReferenceConverter (the IDE is not on Maven Central).
package com.intellij.util.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

public interface CustomReferenceConverter<T> {
    PsiReference[] createReferences(GenericDomValue<T> value, PsiElement element, ConvertContext context);
}
