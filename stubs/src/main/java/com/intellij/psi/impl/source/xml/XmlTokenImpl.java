// Stand-in for the IDE's com.intellij.psi.impl.source.xml.XmlTokenImpl (not in the kotlin-compiler jar): a token of
// the stand-in host's XML language, a leaf of the core's tree.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlToken;

public class XmlTokenImpl extends LeafPsiElement implements XmlToken {
    public XmlTokenImpl(IElementType type, CharSequence text) {
        super(type, text);
    }

    @Override
    public IElementType getTokenType() {
        return getElementType();
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof XmlElementVisitor) {
            ((XmlElementVisitor) visitor).visitXmlToken(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    public String toString() {
        return "XmlToken:" + getElementType();
    }
}
