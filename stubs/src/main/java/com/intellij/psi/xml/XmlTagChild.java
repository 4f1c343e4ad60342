// Stand-in for the IDE's class com.intellij.psi.xml.XmlTagChild (the IDE is not on Maven Central).
package com.intellij.psi.xml;

public interface XmlTagChild extends XmlElement {
    XmlTag getParentTag();
}
