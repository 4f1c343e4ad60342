// Stand-in for the IDE's class com.intellij.util.xml.ConvertContext (the IDE is not on Maven Central).
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

public abstract class ConvertContext {
    public abstract DomElement getInvocationElement();

    public abstract XmlTag getTag();

    public abstract XmlElement getXmlElement();

    public abstract XmlFile getFile();

    public abstract Module getModule();

    public abstract Project getProject();
}
