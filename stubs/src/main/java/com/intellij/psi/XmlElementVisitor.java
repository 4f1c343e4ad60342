// Stand-in for the IDE's class com.intellij.psi.XmlElementVisitor (the IDE is not on Maven Central).
package com.intellij.psi;

import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlComment;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import com.intellij.psi.xml.XmlToken;

public class XmlElementVisitor extends PsiElementVisitor {
    public void visitXmlElement(XmlElement element) {
        visitElement(element);
    }

    public void visitXmlFile(XmlFile file) {
        visitFile(file);
    }

    public void visitXmlTag(XmlTag tag) {
        visitXmlElement(tag);
    }

    public void visitXmlText(XmlText text) {
        visitXmlElement(text);
    }

    public void visitXmlAttribute(XmlAttribute attribute) {
        visitXmlElement(attribute);
    }

    public void visitXmlAttributeValue(XmlAttributeValue value) {
        visitXmlElement(value);
    }

    public void visitXmlComment(XmlComment comment) {
        visitXmlElement(comment);
    }

    public void visitXmlToken(XmlToken token) {
        visitXmlElement(token);
    }
}
