package com.lorveno.codegenerator.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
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
    @TempDir
    Path projectDir;

    @Test
    void groupsTheTagsChildrenIntoHeaderContentAndEnd() throws Exception {
        StandInHost host = StandInHost.start(projectDir);
        try {
            assertBlocks(host);
        } finally {
            host.close();
        }
    }

    /**
     * The root block comes from the file's AST node with default code style settings, and its
     * first sub-block is the select tag.
     */
    private static void assertBlocks(StandInHost host) {
        XmlFile file = (XmlFile) PsiFileFactory.getInstance(host.getProject()).createFileFromText("Mapper.xml", XmlFileType.INSTANCE,
                "<select id=\"a\">\n  <if/>\n</select>");
        XmlTag select = file.getRootTag();

        Block root = new CodeGenFormattingModelBuilder().createFormattingBlock(new CodeStyleSettings(), file.getDocument().getNode(), null);

        Block selectBlock = root.getSubBlocks().get(0);
        assertInstanceOf(XmlTagBlock.class, selectBlock);
        List<Block> groups = selectBlock.getSubBlocks();
        assertEquals(3, groups.size());

        XmlGroupBlock header = (XmlGroupBlock) groups.get(0);
        assertTrue(header.isTagHeader());
        // Index 2 of the header carries an alignment and index 1 has none, so alignment is set on
        // some header children and not on all of them.
        assertEquals(4, header.getSubBlocks().size());
        assertNotNull(header.getSubBlocks().get(2).getAlignment());
        assertNull(header.getSubBlocks().get(1).getAlignment());

        XmlGroupBlock content = (XmlGroupBlock) groups.get(1);
        assertTrue(content.isTagBlock());
        // assertSame checks that the if sub-tag got exactly the shared normal indent instance, not
        // merely an equal one.
        assertSame(Indent.getNormalIndent(), content.getSubBlocks().get(0).getIndent());
        assertEquals(1, content.getSubBlocks().get(0).getSubBlocks().size());

        XmlGroupBlock end = (XmlGroupBlock) groups.get(2);
        // The end group has three blocks and is flagged as a CDATA edge.
        assertEquals(3, end.getSubBlocks().size());
        assertTrue(end.isCDataEdge());
        // The tag block spans exactly the select tag's range, so the grouping adds no text outside
        // the tag.
        assertEquals(select.getTextRange(), selectBlock.getTextRange());
    }
}
