// Stand-in for the IDE's class com.intellij.util.xml.DomFileDescription (the IDE is not on Maven Central).
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlFile;

public class DomFileDescription<T> {
    private final Class<T> rootElementClass;
    private final String rootTagName;

    /**
     * The namespaces are ignored here; the IDE also requires the root tag's namespace to be among
     * them.
     */
    public DomFileDescription(Class<T> rootElementClass, String rootTagName, String... allPossibleRootTagNamespaces) {
        this.rootElementClass = rootElementClass;
        this.rootTagName = rootTagName;
    }

    public boolean isMyFile(XmlFile file, Module module) {
        return file.getRootTag() != null && rootTagName.equals(file.getRootTag().getName());
    }

    public Class<T> getRootElementClass() {
        return rootElementClass;
    }

    public String getRootTagName() {
        return rootTagName;
    }
}
