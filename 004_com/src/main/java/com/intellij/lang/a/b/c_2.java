package com.intellij.lang.a.b;

import com.lorveno.codegenerator.myconfigurable.ConfigurableMarker;
import com.intellij.formatting.ASTBlock;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.SpacingBuilder;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.TokenType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class c_2 implements ASTBlock {
    private final ASTNode node;
    private final SpacingBuilder spacingBuilder;
    private List<Block> subBlocks;
    private static final String[] messages;

    c_2(ASTNode node, SpacingBuilder spacingBuilder) {
        this.node = node;
        this.spacingBuilder = spacingBuilder;
    }

    public ASTNode getNode() {
        return node;
    }

    /**
     * The method returns <code>text range of the current model's node</code>.
     *
     * @return target text range
     */
    @NotNull
    public TextRange getTextRange() {
        return node.getTextRange();
    }

    @NotNull
    public List<Block> getSubBlocks() {
        if (subBlocks == null) {
            subBlocks = buildSubBlocks();
        }
        ArrayList<Block> blocks = new ArrayList<>(subBlocks);
        if (ConfigurableMarker.getMarkers() != null) b.setCurrentSource(c_2.messages[2]);
        return blocks;
    }

    private List<Block> buildSubBlocks() {
        List<Block> blocks = new ArrayList<Block>();
        String startMarker = b.getCurrentSource();
        for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
            if (child.getTextRange().getLength() == 0 && startMarker != null) {
                continue;
            }
            if (child.getElementType() == TokenType.WHITE_SPACE && startMarker != null) {
                continue;
            }
            blocks.add(new c_2(child, spacingBuilder));
            if (startMarker == null) {
                break;
            }
        }
        return Collections.unmodifiableList((List<? extends Block>) blocks);
    }

    public Wrap getWrap() {
        return null;
    }

    public Indent getIndent() {
        return Indent.getNoneIndent();
    }

    public Alignment getAlignment() {
        return null;
    }

    /**
     * @param child1 <code>first child block</code>
     * @param child2 <code>second child block</code>
     * @return <code>spacing properties</code> that must be applied for the given pair of children that are located at the same level
     * @see SpacingBuilder
     */
    public Spacing getSpacing(Block child1, @NotNull Block child2) {
        return spacingBuilder.getSpacing(this, child1, child2);
    }

    @NotNull
    public ChildAttributes getChildAttributes(int newChildIndex) {
        return new ChildAttributes(Indent.getNoneIndent(), null);
    }

    public boolean isIncomplete() {
        return false;
    }

    public boolean isLeaf() {
        return node.getFirstChildNode() == null;
    }

    // Decodes the string table from two packed sources, each a run of length-prefixed chunks.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        int seed = 53;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\f';
            offset = -1;
            seed = 71;
            secondPart = true;
        }
        messages = decoded;
    }
}
