// Stand-in for the IDE's com.intellij.psi.impl.source.xml.XmlCommentImpl (not in the kotlin-compiler jar): an XML
// comment that hosts injected languages.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlComment;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTag;
import standin.host.xml.XmlTypes;

public class XmlCommentImpl extends CompositePsiElement implements XmlComment, PsiLanguageInjectionHost {
    public XmlCommentImpl() {
        super(XmlElementType.XML_COMMENT);
    }

    /** The text between {@code <!--} and {@code -->}. */
    @Override
    public String getCommentText() {
        ASTNode characters = XmlPsiSupport.child(this, XmlTypes.XML_COMMENT_CHARACTERS);
        return characters == null ? "" : characters.getText();
    }

    @Override
    public IElementType getTokenType() {
        return XmlElementType.XML_COMMENT;
    }

    @Override
    public XmlTag getParentTag() {
        return XmlPsiSupport.parentTag(this);
    }

    @Override
    public boolean isValidHost() {
        return true;
    }

    /** The new text of the comment, {@code <!--} and {@code -->} included. */
    @Override
    public PsiLanguageInjectionHost updateText(String text) {
        PsiElement parsed = XmlPsiSupport.parseTag(getProject(), "<a>" + text + "</a>").getValue().getChildren()[0];
        replaceAllChildrenToChildrenOf(parsed.getNode());
        return this;
    }

    @Override
    public LiteralTextEscaper<? extends PsiLanguageInjectionHost> createLiteralTextEscaper() {
        int start = XmlPsiSupport.child(this, XmlTypes.XML_COMMENT_START) == null ? 0 : 4;
        return new XmlHostEscaper<>(this, TextRange.from(start, getCommentText().length()));
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof XmlElementVisitor) {
            ((XmlElementVisitor) visitor).visitXmlComment(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    public String toString() {
        return "XmlComment";
    }
}
