// Stand-in for the IDE's com.intellij.psi.impl.source.xml.XmlTagValueImpl (not in the kotlin-compiler jar): the
// content of an XML tag, between its start and end tags.
package com.intellij.psi.impl.source.xml;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.psi.xml.XmlText;

import java.util.ArrayList;
import java.util.List;

final class XmlTagValueImpl implements XmlTagValue {
    private final XmlTagImpl tag;

    XmlTagValueImpl(XmlTagImpl tag) {
        this.tag = tag;
    }

    /** The texts, sub-tags and comments of the content. */
    @Override
    public XmlTagChild[] getChildren() {
        List<XmlTagChild> children = new ArrayList<>();
        for (PsiElement child = tag.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof XmlTagChild) {
                children.add((XmlTagChild) child);
            }
        }
        return children.toArray(new XmlTagChild[0]);
    }

    @Override
    public XmlText[] getTextElements() {
        List<XmlText> texts = new ArrayList<>();
        for (XmlTagChild child : getChildren()) {
            if (child instanceof XmlText) {
                texts.add((XmlText) child);
            }
        }
        return texts.toArray(new XmlText[0]);
    }

    /** The content as written. */
    @Override
    public String getText() {
        return getTextRange().shiftLeft(tag.getTextRange().getStartOffset()).substring(tag.getText());
    }

    /** The range of the content in the file (empty, at the tag's end, for an empty-element tag). */
    @Override
    public TextRange getTextRange() {
        return tag.contentRange();
    }

    /** The characters of the content's texts, trimmed. */
    @Override
    public String getTrimmedText() {
        StringBuilder text = new StringBuilder();
        for (XmlText element : getTextElements()) {
            text.append(element.getValue());
        }
        return text.toString().trim();
    }

    @Override
    public void setText(String value) {
        setEscapedText(XmlPsiSupport.escape(value, (char) 0));
    }

    @Override
    public void setEscapedText(String value) {
        tag.replaceContent(value);
    }
}
