package com.lorveno.codegenerator.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTokenType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.StandInHost;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The formatter's root block over the AST of {@code <select id="a">\n  <if/>\n</select>}: the tag's children
 * fall into its header, its content (the sub-tag, indented) and its end, and the attribute takes the
 * attributes' alignment.
 */
class XmlTagBlockTest {
    private static final IElementType NAME = new IElementType("XML_NAME", XMLLanguage.INSTANCE);
    private static final IElementType DOCUMENT = new IElementType("XML_DOCUMENT", XMLLanguage.INSTANCE);

    @TempDir
    Path projectDir;

    @Test
    void groupsTheTagsChildrenIntoHeaderContentAndEnd() throws Exception {
        StandInHost host = StandInHost.start(projectDir);
        try {
            assertBlocks();
        } finally {
            host.close();
        }
    }

    private static void assertBlocks() {
        CompositeElement attribute = node(XmlElementType.XML_ATTRIBUTE,
                leaf(NAME, "id"), leaf(XmlTokenType.XML_DATA_CHARACTERS, "="), leaf(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, "\"a\""));
        CompositeElement ifTag = node(XmlElementType.XML_TAG,
                leaf(XmlTokenType.XML_START_TAG_START, "<"), leaf(NAME, "if"), leaf(XmlTokenType.XML_EMPTY_ELEMENT_END, "/>"));
        CompositeElement select = node(XmlElementType.XML_TAG,
                leaf(XmlTokenType.XML_START_TAG_START, "<"), leaf(NAME, "select"), leaf(TokenType.WHITE_SPACE, " "), attribute,
                leaf(XmlTokenType.XML_TAG_END, ">"), leaf(TokenType.WHITE_SPACE, "\n  "), ifTag, leaf(TokenType.WHITE_SPACE, "\n"),
                leaf(XmlTokenType.XML_END_TAG_START, "</"), leaf(NAME, "select"), leaf(XmlTokenType.XML_TAG_END, ">"));
        CompositeElement document = node(DOCUMENT, select);

        Block root = new CodeGenFormattingModelBuilder().createFormattingBlock(new CodeStyleSettings(), document, null);

        Block selectBlock = root.getSubBlocks().get(0);
        assertInstanceOf(XmlTagBlock.class, selectBlock);
        List<Block> groups = selectBlock.getSubBlocks();
        assertEquals(3, groups.size());

        XmlGroupBlock header = (XmlGroupBlock) groups.get(0);
        assertTrue(header.isTagHeader());
        assertEquals(4, header.getSubBlocks().size());
        assertNotNull(header.getSubBlocks().get(2).getAlignment());
        assertNull(header.getSubBlocks().get(1).getAlignment());

        XmlGroupBlock content = (XmlGroupBlock) groups.get(1);
        assertTrue(content.isTagBlock());
        assertSame(Indent.getNormalIndent(), content.getSubBlocks().get(0).getIndent());
        assertEquals(1, content.getSubBlocks().get(0).getSubBlocks().size());

        XmlGroupBlock end = (XmlGroupBlock) groups.get(2);
        assertEquals(3, end.getSubBlocks().size());
        assertTrue(end.isCDataEdge());
        assertEquals(select.getTextRange(), selectBlock.getTextRange());
    }

    private static LeafPsiElement leaf(IElementType type, String text) {
        return new LeafPsiElement(type, text);
    }

    /** A composite node with no PSI of its own (no XML parser stands here). */
    private static CompositeElement node(IElementType type, TreeElement... children) {
        CompositeElement node = new CompositeElement(type) {
            @Override
            protected PsiElement createPsiNoLock() {
                return null;
            }
        };
        for (TreeElement child : children) {
            node.rawAddChildren(child);
        }
        return node;
    }
}
