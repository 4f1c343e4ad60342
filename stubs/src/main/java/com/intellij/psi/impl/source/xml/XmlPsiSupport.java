// The stand-in XML PSI's own helpers (the IDE's XML support is not on Maven Central): parsing fragments into the
// core's tree, decoding and escaping character data, finding children by type.
package com.intellij.psi.impl.source.xml;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import standin.host.xml.XmlTypes;

import java.util.ArrayList;
import java.util.List;

final class XmlPsiSupport {
    private XmlPsiSupport() {
    }

    /** The root tag of a non-physical XML file of that text, or null. */
    static XmlTag parseTag(Project project, CharSequence text) {
        XmlFile file = (XmlFile) PsiFileFactory.getInstance(project).createFileFromText("dummy.xml", XmlFileType.INSTANCE, text);
        return file.getRootTag();
    }

    /** The first child node of that type, or null. */
    static ASTNode child(ASTNode parent, IElementType type) {
        for (ASTNode child = parent.getFirstChildNode(); child != null; child = child.getTreeNext()) {
            if (child.getElementType() == type) {
                return child;
            }
        }
        return null;
    }

    /** The text of the first name token of a tag or an attribute, or "". */
    static String name(ASTNode node) {
        ASTNode name = child(node, XmlTypes.XML_NAME);
        return name == null ? "" : name.getText();
    }

    /** The name less its namespace prefix. */
    static String localName(String name) {
        return name.substring(name.indexOf(':') + 1);
    }

    /** The tag an element of a tag's content stands in, or null. */
    static XmlTag parentTag(PsiElement element) {
        return element.getParent() instanceof XmlTag ? (XmlTag) element.getParent() : null;
    }

    /** The children of that class, in order. */
    static <T> T[] children(PsiElement parent, Class<T> type, T[] empty) {
        List<T> children = new ArrayList<>();
        for (PsiElement child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (type.isInstance(child)) {
                children.add(type.cast(child));
            }
        }
        return children.toArray(empty);
    }

    /** The characters that the entity and character references of XML text stand for. */
    static String decode(CharSequence text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int semicolon = c == '&' ? indexOf(text, ';', i) : -1;
            String entity = semicolon > i ? text.subSequence(i + 1, semicolon).toString() : null;
            String replacement = entity == null ? null : reference(entity);
            if (replacement != null) {
                out.append(replacement);
                i = semicolon;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static String reference(String entity) {
        switch (entity) {
            case "lt": return "<";
            case "gt": return ">";
            case "amp": return "&";
            case "quot": return "\"";
            case "apos": return "'";
            default:
                try {
                    if (entity.startsWith("#x")) {
                        return new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
                    } else if (entity.startsWith("#")) {
                        return new String(Character.toChars(Integer.parseInt(entity.substring(1))));
                    }
                } catch (IllegalArgumentException e) {
                    return null;
                }
                return null;
        }
    }

    private static int indexOf(CharSequence text, char c, int from) {
        for (int i = from; i < text.length() && i < from + 12; i++) {
            if (text.charAt(i) == c) {
                return i;
            }
        }
        return -1;
    }

    /** The text as XML character data: & and < escaped, and the quote of an attribute value (0 in a tag's text). */
    static String escape(String value, char quote) {
        StringBuilder out = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c == '&') {
                out.append("&amp;");
            } else if (c == '<') {
                out.append("&lt;");
            } else if (c == quote) {
                out.append(c == '"' ? "&quot;" : "&apos;");
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
