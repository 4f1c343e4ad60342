// Stand-in for the IDE's com.intellij.psi.impl.source.xml.XmlTagImpl (not in the kotlin-compiler jar): an XML tag,
// its name, attributes and content. Its edits change the core's tree, so the file and its document see them.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.TokenType;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.impl.source.tree.ChangeUtil;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.psi.xml.XmlTokenType;
import org.jetbrains.annotations.NotNull;
import standin.host.xml.XmlTypes;

import java.util.ArrayList;
import java.util.List;

public class XmlTagImpl extends CompositePsiElement implements XmlTag {
    public XmlTagImpl() {
        super(XmlElementType.XML_TAG);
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

    /** The namespace its prefix (or none) is bound to by an xmlns attribute here or above, else "". */
    @Override
    public String getNamespace() {
        String name = getName();
        String declaration = name.indexOf(':') < 0 ? "xmlns" : "xmlns:" + name.substring(0, name.indexOf(':'));
        for (XmlTag tag = this; tag != null; tag = tag.getParentTag()) {
            String namespace = tag.getAttributeValue(declaration);
            if (namespace != null) {
                return namespace;
            }
        }
        return "";
    }

    @Override
    public XmlAttribute[] getAttributes() {
        return XmlPsiSupport.children(this, XmlAttribute.class, XmlAttribute.EMPTY_ARRAY);
    }

    @Override
    public XmlAttribute getAttribute(String qname) {
        for (XmlAttribute attribute : getAttributes()) {
            if (attribute.getName().equals(qname)) {
                return attribute;
            }
        }
        return null;
    }

    @Override
    public String getAttributeValue(String qname) {
        XmlAttribute attribute = getAttribute(qname);
        return attribute == null ? null : attribute.getValue();
    }

    /** Sets the attribute's value, adding the attribute after the others; a null value removes it. */
    @Override
    public XmlAttribute setAttribute(String qname, String value) {
        XmlAttribute attribute = getAttribute(qname);
        if (value == null) {
            if (attribute != null) {
                attribute.delete();
            }
            return null;
        }
        if (attribute != null) {
            attribute.setValue(value);
            return attribute;
        }
        XmlAttribute[] attributes = getAttributes();
        ASTNode last = attributes.length > 0 ? attributes[attributes.length - 1].getNode() : XmlPsiSupport.child(this, XmlTypes.XML_NAME);
        ASTNode before = last.getTreeNext();
        XmlAttribute parsed = XmlPsiSupport.parseTag(getProject(), "<a " + qname + "=\"" + XmlPsiSupport.escape(value, '"') + "\"/>").getAttributes()[0];
        addLeaf(TokenType.WHITE_SPACE, " ", before);
        return (XmlAttribute) add(parsed.getNode(), before);
    }

    @Override
    public XmlTag[] getSubTags() {
        return XmlPsiSupport.children(this, XmlTag.class, XmlTag.EMPTY);
    }

    @Override
    public XmlTag[] findSubTags(String qname) {
        List<XmlTag> tags = new ArrayList<>();
        for (XmlTag tag : getSubTags()) {
            if (tag.getName().equals(qname)) {
                tags.add(tag);
            }
        }
        return tags.toArray(XmlTag.EMPTY);
    }

    @Override
    public XmlTag findFirstSubTag(String qname) {
        XmlTag[] tags = findSubTags(qname);
        return tags.length == 0 ? null : tags[0];
    }

    /** A new tag, not yet in this one (see addSubTag): {@code <name/>} without a body, else {@code <name>body</name>}. */
    @Override
    public XmlTag createChildTag(String localName, String namespace, String bodyText, boolean enforceNamespacesDeep) {
        // namespace and enforceNamespacesDeep are ignored here, so the new tag never gets a
        // prefix. The IDE uses namespace to choose the new tag's prefix.
        return XmlPsiSupport.parseTag(getProject(), bodyText == null ? "<" + localName + "/>" : "<" + localName + ">" + bodyText + "</" + localName + ">");
    }

    /** Adds a copy of the tag as the first or last sub-tag, on a line of its own; returns the copy. */
    @Override
    public XmlTag addSubTag(XmlTag subTag, boolean first) {
        openEmptyElement();
        String indent = indentOf(this);
        XmlTag[] subTags = getSubTags();
        String childIndent = subTags.length > 0 && !indentOf(subTags[0]).isEmpty() ? indentOf(subTags[0]) : indent + "    ";
        ASTNode end = XmlPsiSupport.child(this, XmlTokenType.XML_END_TAG_START);
        ASTNode before = first ? XmlPsiSupport.child(this, XmlTokenType.XML_TAG_END).getTreeNext() : end;
        if (!first && end.getTreePrev() != null && end.getTreePrev().getElementType() == XmlElementType.XML_TEXT
                && end.getTreePrev().getText().isBlank()) {
            before = end.getTreePrev();
        }
        add(text("\n" + childIndent), before);
        XmlTag added = (XmlTag) add(subTag.getNode(), before);
        if (before == end) {
            add(text("\n" + indent), end);
        }
        CodeStyleManager formatter = CodeStyleManager.getInstance(getProject()); // as the IDE formats what is added
        if (formatter != null) {
            formatter.reformatNewlyAddedElement(getNode(), added.getNode());
        }
        return added;
    }

    /** A tag added before a sub-tag stands on a line of its own at that sub-tag's indent, as the IDE formats it. */
    @Override
    public PsiElement addBefore(@NotNull PsiElement element, PsiElement anchor) {
        if (!(element instanceof XmlTag) || !(anchor instanceof XmlTag) || anchor.getParent() != this) {
            return super.addBefore(element, anchor);
        }
        String indent = indentOf((XmlTag) anchor);
        PsiElement added = add(element.getNode(), anchor.getNode());
        add(text("\n" + indent), anchor.getNode());
        CodeStyleManager formatter = CodeStyleManager.getInstance(getProject());
        if (formatter != null) {
            formatter.reformatNewlyAddedElement(getNode(), added.getNode());
        }
        return added;
    }

    @Override
    public XmlTagValue getValue() {
        return new XmlTagValueImpl(this);
    }

    @Override
    public XmlTag getParentTag() {
        return XmlPsiSupport.parentTag(this);
    }

    @Override
    public PsiElement setName(@NotNull String name) {
        ASTNode end = XmlPsiSupport.child(this, XmlTokenType.XML_END_TAG_START);
        if (end != null && end.getTreeNext() != null && end.getTreeNext().getElementType() == XmlTypes.XML_NAME) {
            ((LeafElement) end.getTreeNext()).replaceWithText(name);
        }
        ((LeafElement) XmlPsiSupport.child(this, XmlTypes.XML_NAME)).replaceWithText(name);
        return this;
    }

    /** The range of the content in the file, between the start and the end tag. */
    TextRange contentRange() {
        ASTNode startEnd = XmlPsiSupport.child(this, XmlTokenType.XML_TAG_END);
        ASTNode end = XmlPsiSupport.child(this, XmlTokenType.XML_END_TAG_START);
        int tagEnd = getTextRange().getEndOffset();
        if (startEnd == null || XmlPsiSupport.child(this, XmlTokenType.XML_EMPTY_ELEMENT_END) != null) {
            return new TextRange(tagEnd, tagEnd);
        }
        return new TextRange(startEnd.getTextRange().getEndOffset(), end == null ? tagEnd : end.getStartOffset());
    }

    /** Replaces the content with that text as written (escaped). */
    void replaceContent(String text) {
        openEmptyElement();
        ASTNode startEnd = XmlPsiSupport.child(this, XmlTokenType.XML_TAG_END);
        ASTNode end = XmlPsiSupport.child(this, XmlTokenType.XML_END_TAG_START);
        if (startEnd.getTreeNext() != end) {
            removeRange(startEnd.getTreeNext(), end);
        }
        if (!text.isEmpty()) {
            XmlTag parsed = XmlPsiSupport.parseTag(getProject(), "<a>" + text + "</a>");
            addChildren(XmlPsiSupport.child(parsed.getNode(), XmlTokenType.XML_TAG_END).getTreeNext(),
                    XmlPsiSupport.child(parsed.getNode(), XmlTokenType.XML_END_TAG_START), end);
        }
    }

    /** {@code <a/>} becomes {@code <a></a>}, so content can be added. */
    private void openEmptyElement() {
        ASTNode emptyEnd = XmlPsiSupport.child(this, XmlTokenType.XML_EMPTY_ELEMENT_END);
        if (emptyEnd != null) {
            ASTNode parsed = XmlPsiSupport.parseTag(getProject(), "<" + getName() + "></" + getName() + ">").getNode();
            addChildren(XmlPsiSupport.child(parsed, XmlTokenType.XML_TAG_END), null, emptyEnd);
            removeChild(emptyEnd);
        }
    }

    /** A copy of the node added before the anchor; its PSI. */
    private PsiElement add(ASTNode node, ASTNode before) {
        TreeElement copy = ChangeUtil.copyToElement(node.getPsi());
        addChild(copy, before);
        return copy.getPsi();
    }

    private ASTNode text(String whiteSpace) {
        XmlTag parsed = XmlPsiSupport.parseTag(getProject(), "<a>" + whiteSpace + "</a>");
        return parsed.getValue().getTextElements()[0].getNode();
    }

    /** The white space before the tag on its line, or "" when something else stands before it. */
    private static String indentOf(XmlTag tag) {
        if (tag.getContainingFile() == null) {
            return "";
        }
        CharSequence text = tag.getContainingFile().getNode().getChars();
        int start = tag.getTextRange().getStartOffset();
        int lineStart = start;
        while (lineStart > 0 && text.charAt(lineStart - 1) != '\n') {
            lineStart--;
        }
        String indent = text.subSequence(lineStart, start).toString();
        return indent.isBlank() ? indent : "";
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        if (visitor instanceof XmlElementVisitor) {
            ((XmlElementVisitor) visitor).visitXmlTag(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    public String toString() {
        return "XmlTag:" + getName();
    }
}
