// Stand-in for the IDE's class com.intellij.psi.xml.XmlElement (the IDE is not on Maven Central).
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlElement extends PsiElement {
}
