// Stand-in for IntelliJ IDEA's com.intellij.psi.impl.source.xml.XmlTextImpl (not in the kotlin-compiler jar): the
// text of an XML tag between its markup (character data, white space, CDATA sections), a host of injected languages.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import com.intellij.psi.xml.XmlTokenType;

public class XmlTextImpl extends CompositePsiElement implements XmlText, PsiLanguageInjectionHost {
    public XmlTextImpl() {
        super(XmlElementType.XML_TEXT);
    }

    /** The characters of the text: references decoded, CDATA sections as they stand. */
    @Override
    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
            if (child.getElementType() == XmlElementType.XML_CDATA) {
                for (ASTNode data : child.getChildren(null)) {
                    value.append(data.getElementType() == XmlTokenType.XML_DATA_CHARACTERS ? data.getText() : "");
                }
            } else {
                value.append(XmlPsiSupport.decode(child.getChars()));
            }
        }
        return value.toString();
    }

    @Override
    public void setValue(String s) {
        updateText(XmlPsiSupport.escape(s, (char) 0));
    }

    @Override
    public XmlTag getParentTag() {
        return XmlPsiSupport.parentTag(this);
    }

    @Override
    public boolean isValidHost() {
        return true;
    }

    /** The new text as written (escaped); an empty one leaves the text empty. */
    @Override
    public PsiLanguageInjectionHost updateText(String text) {
        XmlText parsed = text.isEmpty() ? null : XmlPsiSupport.parseTag(getProject(), "<a>" + text + "</a>").getValue().getTextElements()[0];
        if (parsed != null) {
            replaceAllChildrenToChildrenOf(parsed.getNode());
        } else if (getFirstChildNode() != null) {
            removeRange(getFirstChildNode(), null);
        }
        return this;
    }

    @Override
    public LiteralTextEscaper<? extends PsiLanguageInjectionHost> createLiteralTextEscaper() {
        return new XmlHostEscaper<>(this, TextRange.from(0, getTextLength()));
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof XmlElementVisitor) {
            ((XmlElementVisitor) visitor).visitXmlText(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    public String toString() {
        return "XmlText";
    }
}
