// Stand-in for the IDE's com.intellij.psi.formatter.common.AbstractBlock (not in the kotlin-compiler jar):
// a block over an AST node whose sub-blocks are built once, on first request.
package com.intellij.psi.formatter.common;

import com.intellij.formatting.ASTBlock;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;

import java.util.List;

public abstract class AbstractBlock implements ASTBlock {
    protected final ASTNode myNode;
    protected final Wrap myWrap;
    protected final Alignment myAlignment;
    private List<Block> subBlocks;

    protected AbstractBlock(ASTNode node, Wrap wrap, Alignment alignment) {
        myNode = node;
        myWrap = wrap;
        myAlignment = alignment;
    }

    protected abstract List<Block> buildChildren();

    @Override
    public ASTNode getNode() {
        return myNode;
    }

    @Override
    public TextRange getTextRange() {
        return myNode.getTextRange();
    }

    @Override
    public List<Block> getSubBlocks() {
        if (subBlocks == null) {
            subBlocks = buildChildren();
        }
        return subBlocks;
    }

    @Override
    public Wrap getWrap() {
        return myWrap;
    }

    @Override
    public Indent getIndent() {
        return null;
    }

    @Override
    public Alignment getAlignment() {
        return myAlignment;
    }

    /** The indent of a child added at the end; none unless a block says. */
    protected Indent getChildIndent() {
        return null;
    }

    @Override
    public ChildAttributes getChildAttributes(int newChildIndex) {
        // The alignment is always null here; the IDE's block gives the first alignment among its
        // sub-blocks.
        return new ChildAttributes(getChildIndent(), null);
    }

    @Override
    public boolean isIncomplete() {
        return false;
    }
}
