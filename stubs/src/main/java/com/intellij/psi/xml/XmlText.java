// Stand-in for the IDE's class com.intellij.psi.xml.XmlText (the IDE is not on Maven Central).
package com.intellij.psi.xml;

public interface XmlText extends XmlTagChild {
    String getValue();

    void setValue(String s);
}
