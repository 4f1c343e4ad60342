// Stand-in for the IDE's class com.intellij.psi.xml.XmlDocument (the IDE is not on Maven Central).
package com.intellij.psi.xml;

public interface XmlDocument extends XmlElement {
    XmlTag getRootTag();
}
