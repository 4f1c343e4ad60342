// Stand-in for the IDE's com.intellij.psi.xml.XmlTagValue (not in the kotlin-compiler jar).
package com.intellij.psi.xml;

public interface XmlTagValue {
    String getText();

    String getTrimmedText();
}
