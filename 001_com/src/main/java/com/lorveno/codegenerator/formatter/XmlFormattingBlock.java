package com.lorveno.codegenerator.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.formatter.xml.XmlFormattingPolicy;
import com.intellij.psi.xml.XmlElementType;

import java.util.ArrayList;
import java.util.List;

/**
 * Block of an XML node that is no tag: the file and document (the root block), attributes, text, CDATA
 * and comments. Its children get tag blocks, XML blocks or, for tokens, leaf blocks. A block with its
 * own text range covers only that part of its node and has no children.
 */
public class XmlFormattingBlock extends XmlBlockBase {
  /**
   * The indent the parent chose. It is returned as is and never derived from this node.
   */
  private final Indent indent;
  /**
   * Null means the block covers its whole node and builds children from it. Non-null makes it a
   * leaf over only this range.
   */
  private final TextRange textRange;

  public XmlFormattingBlock(ASTNode node, Wrap wrap, Alignment alignment, XmlFormattingPolicy policy, Indent indent,
                            TextRange textRange) {
    this(node, wrap, alignment, policy, indent, textRange, false);
  }

  public XmlFormattingBlock(ASTNode node, Wrap wrap, Alignment alignment, XmlFormattingPolicy policy, Indent indent,
                            TextRange textRange, boolean preserveSpace) {
    super(node, wrap, alignment, policy, preserveSpace);
    this.indent = indent;
    this.textRange = textRange;
  }

  @Override
  protected List<Block> buildChildren() {
    List<Block> result = new ArrayList<>();
    // A ranged block returns no children, which matches isLeaf, so no child block can reach
    // outside the range.
    if (textRange != null) {
      return result;
    }
    for (ASTNode child = myNode.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      // Ignorable and empty nodes get no block, so no child block has a zero-length range.
      if (isIgnorable(child) || child.getTextLength() == 0) {
        continue;
      }
      // A child with no child nodes is a token and becomes a leaf block. Composite children get no
      // wrap, no alignment and no indent of their own.
      if (child.getFirstChildNode() == null) {
        result.add(new EmptyLeafBlock(child));
      } else {
        createChildBlock(result, child, null, null, Indent.getNoneIndent());
      }
    }
    return result;
  }

  @Override
  public TextRange getTextRange() {
    return textRange != null ? textRange : super.getTextRange();
  }

  @Override
  public Indent getIndent() {
    return indent;
  }

  @Override
  public boolean isLeaf() {
    return textRange != null || super.isLeaf();
  }

  @Override
  public Spacing getSpacing(Block child1, Block child2) {
    // CDATA and kept blocks keep their whitespace; an attribute's name, '=' and value stay together.
    if (isReadOnly() || myNode.getElementType() == XmlElementType.XML_CDATA) {
      return Spacing.getReadOnlySpacing();
    }
    if (myNode.getElementType() == XmlElementType.XML_ATTRIBUTE) {
      return Spacing.createSpacing(0, 0, 0, false, 0);
    }
    // The second argument is true only when this node is XML text.
    return createDefaultSpacing(false, myNode.getElementType() == XmlElementType.XML_TEXT);
  }
}
