// Stand-in for the IDE's com.intellij.psi.impl.source.xml.XmlDocumentImpl (not in the kotlin-compiler jar): the
// document of an XML file, its prolog, root tag and the comments around them.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;
import standin.host.xml.XmlTypes;

public class XmlDocumentImpl extends CompositePsiElement implements XmlDocument {
    public XmlDocumentImpl() {
        super(XmlTypes.XML_DOCUMENT);
    }

    @Override
    public XmlTag getRootTag() {
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof XmlTag) {
                return (XmlTag) child;
            }
        }
        return null;
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        // Calls visitXmlElement, where the IDE's document calls visitXmlDocument.
        if (visitor instanceof XmlElementVisitor) {
            ((XmlElementVisitor) visitor).visitXmlElement(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    public String toString() {
        return "XmlDocument";
    }
}
