/*
 * Wraps an XmlFile for a combo box, where toString supplies the file's virtual file path as the
 * shown label.
 */
package com.lorveno.codegenerator.generatedialog;

import com.intellij.psi.xml.XmlFile;

public class XmlFileItem {

    private XmlFile xmlFile;

    @Override
    public String toString() {
        return xmlFile.getDocument().getContainingFile().getVirtualFile().getPath().toString();
    }

    public XmlFile getXmlFile() {
        return xmlFile;
    }

    public void setXmlFile(XmlFile xmlFile) {
        this.xmlFile = xmlFile;
    }

}
