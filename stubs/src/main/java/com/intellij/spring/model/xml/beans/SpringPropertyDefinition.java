// Stand-in for the IDE's com.intellij.spring.model.xml.beans.SpringPropertyDefinition (the Spring plugin, not on Maven Central).
package com.intellij.spring.model.xml.beans;

import com.intellij.psi.xml.XmlElement;
import com.intellij.util.xml.GenericDomValue;

public interface SpringPropertyDefinition {
    GenericDomValue<?> getValueElement();

    String getValueAsString();

    XmlElement getXmlElement();
}
