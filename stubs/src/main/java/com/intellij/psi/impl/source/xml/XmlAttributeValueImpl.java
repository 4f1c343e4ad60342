// Stand-in for IntelliJ IDEA's com.intellij.psi.impl.source.xml.XmlAttributeValueImpl (not in the kotlin-compiler jar):
// the value of an XML attribute with its quotes, a host of injected languages.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTokenType;
import standin.host.xml.XmlTypes;

public class XmlAttributeValueImpl extends CompositePsiElement implements XmlAttributeValue {
    public XmlAttributeValueImpl() {
        super(XmlTypes.XML_ATTRIBUTE_VALUE);
    }

    /** The text between the quotes, as written. */
    String getRawValue() {
        ASTNode token = XmlPsiSupport.child(this, XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN);
        return token == null ? "" : token.getText();
    }

    char getQuote() {
        ASTNode start = XmlPsiSupport.child(this, XmlTypes.XML_ATTRIBUTE_VALUE_START_DELIMITER);
        return start == null ? '"' : start.getText().charAt(0);
    }

    /** Replaces the text between the quotes with text as written (escaped). */
    void setRawValue(String raw) {
        ASTNode token = XmlPsiSupport.child(this, XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN);
        if (token != null && raw.isEmpty()) {
            removeChild(token);
        } else if (token != null) {
            ((LeafElement) token).replaceWithText(raw);
        } else if (!raw.isEmpty()) {
            addLeaf(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, raw, XmlPsiSupport.child(this, XmlTypes.XML_ATTRIBUTE_VALUE_END_DELIMITER));
        }
    }

    @Override
    public String getValue() {
        // References are decoded here; the IDE's getValue keeps the text between the quotes as
        // written, and getDisplayValue decodes it.
        return XmlPsiSupport.decode(getRawValue());
    }

    /** The range of the text between the quotes, in the file. */
    @Override
    public TextRange getValueTextRange() {
        return valueRangeInElement().shiftRight(getTextRange().getStartOffset());
    }

    private TextRange valueRangeInElement() {
        int start = XmlPsiSupport.child(this, XmlTypes.XML_ATTRIBUTE_VALUE_START_DELIMITER) == null ? 0 : 1;
        return TextRange.from(start, getRawValue().length());
    }

    /** As the IDE's: the references the registered reference contributors give it, then those of its DOM value's converter. */
    @Override
    public com.intellij.psi.PsiReference[] getReferences() {
        return com.intellij.util.ArrayUtil.mergeArrays(com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry.getReferencesFromProviders(this),
                com.intellij.util.xml.DomUtil.getConverterReferences(this));
    }

    @Override
    public com.intellij.psi.PsiReference getReference() {
        com.intellij.psi.PsiReference[] references = getReferences();
        return references.length == 0 ? null : references[0];
    }

    @Override
    public boolean isValidHost() {
        return true;
    }

    /** The new text of the value, quotes included. */
    @Override
    public PsiLanguageInjectionHost updateText(String text) {
        XmlAttribute parsed = XmlPsiSupport.parseTag(getProject(), "<a a=" + text + "/>").getAttributes()[0];
        replaceAllChildrenToChildrenOf(parsed.getValueElement().getNode());
        return this;
    }

    @Override
    public LiteralTextEscaper<? extends PsiLanguageInjectionHost> createLiteralTextEscaper() {
        return new XmlHostEscaper<>(this, valueRangeInElement());
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof XmlElementVisitor) {
            ((XmlElementVisitor) visitor).visitXmlAttributeValue(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    public String toString() {
        return "XmlAttributeValue";
    }
}
