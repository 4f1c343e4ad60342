/*
 * A formatter block that never has children: it always reports itself as a leaf, returns no
 * spacing between children, and builds its sub-blocks as one static empty list.
 */
package com.lorveno.codegenerator.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.Spacing;
import com.intellij.lang.ASTNode;
import com.intellij.psi.formatter.common.AbstractBlock;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Represents empty block which doesn't have child blocks.
 */
public class EmptyLeafBlock extends AbstractBlock {
  /**
   * One list is shared by every instance, so no new list is allocated per block.
   */
  private static final ArrayList<Block> EMPTY_CHILDREN = new ArrayList<>();

  public EmptyLeafBlock(ASTNode leaf) {
    super(leaf, null, null);
  }

  @Override
  public Spacing getSpacing(Block block, @NotNull Block block1) {
    return null;
  }

  @Override
  public boolean isLeaf() {
    return true;
  }

  protected List<Block> buildChildren() {
    return EMPTY_CHILDREN;
  }
}
