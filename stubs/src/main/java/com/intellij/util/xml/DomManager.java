// Stand-in for the IDE's class com.intellij.util.xml.DomManager (the IDE is not on Maven Central).
package com.intellij.util.xml;

import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

/** Without the IDE's DOM, no XML file has a DOM model: every lookup finds nothing. */
public class DomManager {
    private static final DomManager INSTANCE = new DomManager();

    public static DomManager getDomManager(Project project) {
        return INSTANCE;
    }

    public <T extends DomElement> DomFileElement<T> getFileElement(XmlFile file, Class<T> domClass) {
        return null;
    }

    public <T extends DomElement> DomFileElement<T> getFileElement(XmlFile file) {
        return null;
    }

    public DomElement getDomElement(XmlTag tag) {
        return null;
    }
}
