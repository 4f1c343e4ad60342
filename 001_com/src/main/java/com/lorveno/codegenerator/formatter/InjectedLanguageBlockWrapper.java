package com.lorveno.codegenerator.formatter;

import com.intellij.formatting.ASTBlock;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.formatter.xml.XmlFormattingPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of a language injected into an XML node, placed in the XML file: the injected formatter's block
 * (and its sub-blocks) moved by the injected text's offset in the file and kept to the range to format.
 */
public class InjectedLanguageBlockWrapper implements ASTBlock {
  private final ASTNode node;
  private final XmlFormattingPolicy policy;
  private final Block original;
  private final Indent indent;
  private final int startOffset;
  private final TextRange range;
  private List<Block> subBlocks;

  /**
   * @param node        the XML node that holds the injected text
   * @param original    the injected formatter's block
   * @param indent      the block's indent in the XML file
   * @param startOffset the injected text's offset in the XML file
   * @param range       the part of the injected text to format, or null for all of it
   */
  public InjectedLanguageBlockWrapper(ASTNode node, XmlFormattingPolicy policy, Block original, Indent indent,
                                      int startOffset, TextRange range) {
    this.node = node;
    this.policy = policy;
    this.original = original;
    this.indent = indent;
    this.startOffset = startOffset;
    this.range = range;
  }

  @Override
  public ASTNode getNode() {
    return node;
  }

  @Override
  public TextRange getTextRange() {
    // The range is in injected-text offsets, so it is clipped before the shift. For example, block
    // 0..20, range 5..30 and startOffset 100 give 105..120.
    TextRange textRange = original.getTextRange();
    if (range != null) {
      textRange = textRange.intersection(range);
    }
    return textRange.shiftRight(startOffset);
  }

  @Override
  public List<Block> getSubBlocks() {
    // Built once and cached. Sub-blocks wholly outside the range are dropped, and each kept one
    // keeps its own indent.
    if (subBlocks == null) {
      subBlocks = new ArrayList<>();
      for (Block block : original.getSubBlocks()) {
        if (range == null || block.getTextRange().intersects(range)) {
          subBlocks.add(new InjectedLanguageBlockWrapper(node, policy, block, block.getIndent(), startOffset, range));
        }
      }
    }
    return subBlocks;
  }

  @Override
  public Wrap getWrap() {
    return original.getWrap();
  }

  @Override
  public Indent getIndent() {
    return indent;
  }

  @Override
  public Alignment getAlignment() {
    return original.getAlignment();
  }

  @Override
  public Spacing getSpacing(Block child1, Block child2) {
    // The injected formatter only knows its own blocks, so it gets the unwrapped children.
    return original.getSpacing(unwrap(child1), unwrap(child2));
  }

  private static Block unwrap(Block block) {
    return block instanceof InjectedLanguageBlockWrapper ? ((InjectedLanguageBlockWrapper) block).original : block;
  }

  @Override
  public ChildAttributes getChildAttributes(int newChildIndex) {
    return original.getChildAttributes(newChildIndex);
  }

  @Override
  public boolean isIncomplete() {
    return original.isIncomplete();
  }

  @Override
  public boolean isLeaf() {
    return original.isLeaf();
  }
}
