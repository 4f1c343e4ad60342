/*
 * Builds the formatter's block tree as a direct mirror of the AST. Each child node that is neither
 * empty nor whitespace becomes a nested block sharing the same SpacingBuilder. No block has wrap,
 * alignment or indent, so the only layout comes from the spacing rules. Sub-blocks are created
 * lazily once and then cached.
 */
package com.intellij.lang.a.b;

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
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class a_2 implements ASTBlock {
  private final ASTNode node;
  private final SpacingBuilder spacingBuilder;
  /**
   * Null until the first getSubBlocks call; it then holds an unmodifiable list reused on every
   * later call.
   */
  private List<Block> subBlocks;

  a_2(ASTNode node, SpacingBuilder spacingBuilder) {
    this.node = node;
    this.spacingBuilder = spacingBuilder;
  }

  public ASTNode getNode() {
    return node;
  }

  @NotNull
  public TextRange getTextRange() {
    return node.getTextRange();
  }

  @NotNull
  public List<Block> getSubBlocks() {
    if (subBlocks == null) {
      subBlocks = createSubBlocks();
    }
    // Each call returns a fresh mutable copy, so a caller that edits the list never changes the
    // cache.
    return new ArrayList<Block>(subBlocks);
  }

  private List<Block> createSubBlocks() {
    final List<Block> blocks = new ArrayList<Block>();
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      // Zero-length children get no block, so the formatter never computes spacing next to them.
      if (child.getTextRange().getLength() == 0) {
        continue;
      }
      // Skip sub-blocks for white spaces.
      IElementType elementType = child.getElementType();
      if (elementType == TokenType.WHITE_SPACE) {
        continue;
      }
      blocks.add(new a_2(child, spacingBuilder));
    }
    return Collections.unmodifiableList(blocks);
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
   * Spacing comes entirely from the rules built in b; a null result means no rule covered this
   * pair of children.
   */
  public Spacing getSpacing(Block child1, @NotNull Block child2) {
    return spacingBuilder.getSpacing(this, child1, child2);
  }

  @NotNull
  public ChildAttributes getChildAttributes(final int newChildIndex) {
    return new ChildAttributes(Indent.getNoneIndent(),null);
  }

  public boolean isIncomplete() {
    return false;
  }

  /**
   * A node whose children are all whitespace or empty is not a leaf here, yet it has zero
   * sub-blocks.
   */
  public boolean isLeaf() {
    return node.getFirstChildNode() == null;
  }
}
