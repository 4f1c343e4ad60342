// Stand-in for the IDE's class com.intellij.psi.xml.XmlAttribute (the IDE is not on Maven Central).
package com.intellij.psi.xml;

import com.intellij.psi.PsiNamedElement;

public interface XmlAttribute extends XmlElement, PsiNamedElement {
    XmlAttribute[] EMPTY_ARRAY = new XmlAttribute[0];

    @Override
    @org.jetbrains.annotations.NotNull
    String getName();

    String getLocalName();

    String getValue();

    XmlAttributeValue getValueElement();

    @Override
    XmlTag getParent();

    void setValue(String value);
}
