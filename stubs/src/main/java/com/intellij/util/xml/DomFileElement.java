// Stand-in for the IDE's class com.intellij.util.xml.DomFileElement (the IDE is not on Maven Central).
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlFile;

public interface DomFileElement<T extends DomElement> extends DomElement {
    T getRootElement();

    XmlFile getFile();
}
