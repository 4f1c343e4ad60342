// Stand-in for the IDE's class com.intellij.psi.XmlElementFactory (the IDE is not on Maven Central).
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

public abstract class XmlElementFactory {
    public static XmlElementFactory getInstance(Project project) {
        return project.getService(XmlElementFactory.class);
    }

    public abstract XmlTag createTagFromText(CharSequence text);

    public abstract XmlAttribute createAttribute(String name, String value, PsiElement context);
    public abstract XmlAttribute createXmlAttribute(String name, String value);
}
