/*
 * Wraps an XmlFile so a Swing combo box can list it, using toString for the label it shows.
 */
package com.lorveno.codegenerator.generate;

import com.lorveno.codegenerator.completion3.ThemeRefresher;
import com.intellij.psi.xml.XmlFile;

public class XmlFileItem {

    private XmlFile xmlFile;

    public XmlFileItem(XmlFile xmlFile) {
        this.xmlFile = xmlFile;
    }

    @Override
    public String toString() {
        // The shown label is ThemeRefresher.stripPrefix applied to the file's canonical path and
        // the project's base path.
        return ThemeRefresher.stripPrefix(xmlFile.getVirtualFile().getCanonicalPath(), xmlFile.getProject().getBasePath());
    }

    public XmlFile getXmlFile() {
        return xmlFile;
    }


}
