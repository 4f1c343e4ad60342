// Stand-in for the IDE's com.intellij.psi.impl.source.xml.XmlFileImpl (not in the kotlin-compiler jar): an .xml
// file parsed by the stand-in host's XML parser definition.
package com.intellij.psi.impl.source.xml;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

/**
 * Gives the root tag of its first XmlDocument child, and its file type is always XML, unlike the
 * IDE's class, which takes the file type from the view provider.
 */
public class XmlFileImpl extends PsiFileBase implements XmlFile {
    public XmlFileImpl(FileViewProvider viewProvider) {
        super(viewProvider, XMLLanguage.INSTANCE);
    }

    @Override
    public FileType getFileType() {
        return XmlFileType.INSTANCE;
    }

    @Override
    public XmlDocument getDocument() {
        return findChildByClass(XmlDocument.class);
    }

    @Override
    public XmlTag getRootTag() {
        XmlDocument document = getDocument();
        return document == null ? null : document.getRootTag();
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof XmlElementVisitor) {
            ((XmlElementVisitor) visitor).visitXmlFile(this);
        } else {
            visitor.visitFile(this);
        }
    }

    @Override
    public String toString() {
        return "XmlFile:" + getName();
    }
}
