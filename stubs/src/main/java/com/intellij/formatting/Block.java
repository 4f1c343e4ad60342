// Stand-in for the IDE's com.intellij.formatting.Block (not in the kotlin-compiler jar).
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

import java.util.List;

public interface Block {
    TextRange getTextRange();

    List<Block> getSubBlocks();

    Wrap getWrap();

    Indent getIndent();

    Alignment getAlignment();

    Spacing getSpacing(Block child1, Block child2);

    ChildAttributes getChildAttributes(int newChildIndex);

    boolean isIncomplete();

    boolean isLeaf();
}
