// Stand-in for the IDE's com.intellij.psi.impl.source.xml.XmlAttributeImpl (not in the kotlin-compiler jar): an
// attribute of an XML tag, its name, '=' and value.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;
import standin.host.xml.XmlTypes;

public class XmlAttributeImpl extends CompositePsiElement implements XmlAttribute {
    public XmlAttributeImpl() {
        super(XmlElementType.XML_ATTRIBUTE);
    }

    @Override
    @NotNull
    public String getName() {
        return XmlPsiSupport.name(this);
    }

    @Override
    public String getLocalName() {
        return XmlPsiSupport.localName(getName());
    }

    /** The value with its references decoded; null for an attribute written without one. */
    @Override
    public String getValue() {
        XmlAttributeValue value = getValueElement();
        // Decoded, unlike the IDE's getValue, which keeps references as written.
        return value == null ? null : value.getValue();
    }

    @Override
    public XmlAttributeValue getValueElement() {
        XmlAttributeValue[] values = XmlPsiSupport.children(this, XmlAttributeValue.class, new XmlAttributeValue[0]);
        return values.length == 0 ? null : values[0];
    }

    @Override
    public XmlTag getParent() {
        PsiElement parent = super.getParent();
        return parent instanceof XmlTag ? (XmlTag) parent : null;
    }

    @Override
    public void setValue(String value) {
        XmlAttributeValueImpl element = (XmlAttributeValueImpl) getValueElement();
        if (element != null) {
            element.setRawValue(XmlPsiSupport.escape(value, element.getQuote()));
        } else {
            XmlAttribute parsed = XmlPsiSupport.parseTag(getProject(), "<a " + getName() + "=\"" + XmlPsiSupport.escape(value, '"') + "\"/>").getAttributes()[0];
            replaceAllChildrenToChildrenOf(parsed.getNode());
        }
    }

    @Override
    public PsiElement setName(@NotNull String name) {
        ((LeafElement) XmlPsiSupport.child(this, XmlTypes.XML_NAME)).replaceWithText(name);
        return this;
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof XmlElementVisitor) {
            ((XmlElementVisitor) visitor).visitXmlAttribute(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    public String toString() {
        return "XmlAttribute:" + getName();
    }
}
