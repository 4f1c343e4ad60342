// Stand-in for the IDE's com.intellij.psi.impl.source.xml.XmlElementFactoryImpl (not in the kotlin-compiler jar):
// tags and attributes made from text, in non-physical files, for the plugin to add to its files.
package com.intellij.psi.impl.source.xml;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;

public class XmlElementFactoryImpl extends XmlElementFactory {
    private final Project project;

    public XmlElementFactoryImpl(Project project) {
        this.project = project;
    }

    @Override
    public XmlTag createTagFromText(CharSequence text) {
        XmlTag tag = XmlPsiSupport.parseTag(project, text);
        if (tag == null) {
            throw new IncorrectOperationException("no tag in: " + text);
        }
        return tag;
    }

    @Override
    public XmlAttribute createAttribute(String name, String value, PsiElement context) {
        return createXmlAttribute(name, value);
    }

    @Override
    public XmlAttribute createXmlAttribute(String name, String value) {
        return createTagFromText("<a " + name + "=\"" + XmlPsiSupport.escape(value, '"') + "\"/>").getAttributes()[0];
    }
}
