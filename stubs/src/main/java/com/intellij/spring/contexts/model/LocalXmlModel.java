// Stand-in for the IDE's com.intellij.spring.contexts.model.LocalXmlModel (the Spring plugin, not on Maven Central).
package com.intellij.spring.contexts.model;

import com.intellij.psi.xml.XmlFile;

public interface LocalXmlModel extends LocalModel<XmlFile> {
}
