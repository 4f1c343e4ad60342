/*
 * Pairs an XML file with a tag so both travel together as the location in GenerateOptions; either
 * may be null until its setter runs.
 */
package com.lorveno.codegenerator.ui.dialog;

import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

public class  MapperXmlHolder{
    private XmlFile file;
    private XmlTag tag;

    public XmlFile getFile() {
        return file;
    }

    public void setFile(XmlFile file) {
        this.file = file;
    }

    public XmlTag getTag() {
        return tag;
    }

    public void setTag(XmlTag tag) {
        this.tag = tag;
    }
}
