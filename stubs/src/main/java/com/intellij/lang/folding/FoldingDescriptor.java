// Stand-in for the IDE's com.intellij.lang.folding.FoldingDescriptor (not in the kotlin-compiler jar, whose FoldingBuilder
// has no members): a region of the editor that folds, the node it belongs to and the text shown in its place.
package com.intellij.lang.folding;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;

public class FoldingDescriptor {
    private final ASTNode element;
    private final TextRange range;
    private final String placeholderText;

    public FoldingDescriptor(ASTNode node, TextRange range) {
        this(node, range, null);
    }

    /**
     * Unlike the IDE, an empty range is not rejected here.
     */
    public FoldingDescriptor(ASTNode node, TextRange range, String placeholderText) {
        this.element = node;
        this.range = range;
        this.placeholderText = placeholderText;
    }

    public ASTNode getElement() {
        return element;
    }

    public TextRange getRange() {
        return range;
    }

    /** The text the builder gave the region, or null for the builder's getPlaceholderText. */
    public String getPlaceholderText() {
        return placeholderText;
    }
}
