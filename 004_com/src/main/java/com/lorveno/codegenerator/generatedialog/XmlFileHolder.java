/*
 * Holds a single IntelliJ XmlFile with no checks; the field is null until setXmlFile is called.
 */
package com.lorveno.codegenerator.generatedialog;

import com.intellij.psi.xml.XmlFile;

public class XmlFileHolder {

    private XmlFile xmlFile;

    public XmlFile getXmlFile() {
        return xmlFile;
    }

    public void setXmlFile(XmlFile xmlFile) {
        this.xmlFile = xmlFile;
    }

}
