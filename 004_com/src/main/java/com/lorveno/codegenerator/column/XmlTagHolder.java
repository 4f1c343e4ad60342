/*
 * Plain pair of an IntelliJ XmlFile and an XmlTag, with no checks; PropertyConfig carries it as
 * psiHolder. Both fields stay null until set.
 */
package com.lorveno.codegenerator.column;

import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

public class XmlTagHolder {

    private XmlFile psiFile;
    private XmlTag xmlTag;

    public XmlFile getPsiFile() {
        return psiFile;
    }

    public void setPsiFile(XmlFile psiFile) {
        this.psiFile = psiFile;
    }

    public XmlTag getXmlTag() {
        return xmlTag;
    }

    public void setXmlTag(XmlTag xmlTag) {
        this.xmlTag = xmlTag;
    }

}
