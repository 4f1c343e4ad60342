// Stand-in for the IDE's class com.intellij.util.xml.GenericAttributeValue (the IDE is not on Maven Central).
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;

public interface GenericAttributeValue<T> extends GenericDomValue<T> {
    XmlAttribute getXmlAttribute();

    XmlAttributeValue getXmlAttributeValue();
}
