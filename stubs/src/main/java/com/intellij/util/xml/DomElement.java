// Stand-in for the IDE's class com.intellij.util.xml.DomElement (the IDE is not on Maven Central).
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;

public interface DomElement {
    XmlTag getXmlTag();

    XmlElement getXmlElement();

    DomElement getParent();

    <T extends DomElement> T getParentOfType(Class<T> requiredClass, boolean strict);

    Module getModule();

    boolean isValid();

    boolean exists();

    String getXmlElementName();

    void undefine();

    XmlTag ensureTagExists();
}
