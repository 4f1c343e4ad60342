// Stand-in for IntelliJ IDEA's com.intellij.psi.impl.source.xml.XmlAttributeValueImpl (not in the kotlin-compiler jar):
// the value of an XML attribute, a host of injected languages.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.xml.XmlAttributeValue;

public abstract class XmlAttributeValueImpl implements XmlAttributeValue {
}
