// Stand-in for the IDE's class com.intellij.psi.xml.XmlToken (the IDE is not on Maven Central).
package com.intellij.psi.xml;

import com.intellij.psi.tree.IElementType;

public interface XmlToken extends XmlElement {
    IElementType getTokenType();
}
