/*
 * Sets the spacing between neighbouring blocks inside one group of a tag's children, and the
 * indent and alignment of a child typed into the group. getSpacing tests its cases in a fixed
 * order and the first match wins: read-only parent tag, injected-language blocks, tag start
 * tokens, tag end tokens, attributes, line-break hints of XmlBlockBase blocks, text next to text,
 * and finally the parent tag's default spacing. The policy supplies the line-break and blank-line
 * limits.
 */
package com.lorveno.codegenerator.formatter;

import com.intellij.formatting.ASTBlock;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.psi.formatter.xml.XmlFormattingPolicy;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTokenType;

import java.util.List;

/**
 * A group of a tag's child blocks (see XmlTagBlock.buildChildren); it places the blocks inside it.
 */
public class XmlGroupBlock extends XmlFormatNode {
  private final XmlFormattingPolicy policy;
  private final Indent childIndent;

  /**
   * @param childIndent the indent of a child added to the group
   */
  public XmlGroupBlock(List<Block> blocks, XmlTagBlock parent, Indent indent, XmlFormattingPolicy policy, Indent childIndent) {
    super(blocks, parent, indent);
    this.policy = policy;
    this.childIndent = childIndent;
  }

  /** The group ends in an attribute: a tag header still open, which a new child continues. */
  public boolean isConditionalGroup() {
    // Precondition: the group holds at least one block and its last block is an ASTBlock;
    // getChildAttributes relies on the same.
    return ((ASTBlock) blocks.get(blocks.size() - 1)).getNode().getElementType() == XmlElementType.XML_ATTRIBUTE;
  }

  @Override
  public Spacing getSpacing(Block child1, Block child2) {
    if (parent.isReadOnly()) {
      return Spacing.getReadOnlySpacing();
    }
    IElementType type1 = ((ASTBlock) child1).getNode().getElementType();
    IElementType type2 = ((ASTBlock) child2).getNode().getElementType();
    boolean keepLineBreaks = policy.getShouldKeepLineBreaks();
    int keepBlankLines = policy.getKeepBlankLines();
    // Around injected-language content only safe spacing is used, so existing line breaks and
    // blank lines are kept as the policy allows instead of being forced into a layout.
    if (child1 instanceof InjectedLanguageBlockWrapper || child2 instanceof InjectedLanguageBlockWrapper) {
      return Spacing.createSafeSpacing(keepLineBreaks, keepBlankLines);
    }
    // "<name", "</name", "name>", "name/>" stay together; attributes are one space apart.
    if (type1 == XmlTokenType.XML_START_TAG_START || type1 == XmlTokenType.XML_END_TAG_START) {
      return Spacing.createSpacing(0, 0, 0, false, 0);
    }
    if (type2 == XmlTokenType.XML_TAG_END || type2 == XmlTokenType.XML_EMPTY_ELEMENT_END) {
      // No space before '>' or '/>', though a line break already there may stay when the policy
      // keeps line breaks.
      return Spacing.createSpacing(0, 0, 0, keepLineBreaks, keepBlankLines);
    }
    if (type2 == XmlElementType.XML_ATTRIBUTE) {
      // Exactly one space before an attribute on the same line; a kept line break still wins over
      // it.
      return Spacing.createSpacing(1, 1, 0, keepLineBreaks, keepBlankLines);
    }
    if (child2 instanceof XmlBlockBase) {
      XmlBlockBase block2 = (XmlBlockBase) child2;
      if (block2.hasLineBreakBefore()) {
        // At least the recorded blank lines plus one line feeds; e.g. two blank lines before the
        // block give three line feeds, so those blank lines survive.
        return Spacing.createSpacing(0, 0, block2.getBlankLinesBefore() + 1, true, keepBlankLines);
      }
      if (block2.shouldRemoveLineBreakBefore()) {
        return Spacing.createSpacing(0, 0, 0, false, 0);
      }
      if (child1 instanceof XmlBlockBase && ((XmlBlockBase) child1).isTextElement() && block2.isTextElement()) {
        // Between two text pieces the whitespace is left alone, keeping line breaks only if the
        // policy keeps them inside text.
        return Spacing.createSafeSpacing(policy.getShouldKeepLineBreaksInText(), keepBlankLines);
      }
    }
    return parent.createDefaultSpacing(false, type1 == XmlElementType.XML_TEXT || type2 == XmlElementType.XML_TEXT);
  }

  @Override
  public ChildAttributes getChildAttributes(int newChildIndex) {
    Block last = blocks.get(blocks.size() - 1);
    // A new child gets the group's child indent, and is aligned with the last block only while the
    // tag header is still open, so it lines up with that header's last attribute.
    return new ChildAttributes(childIndent, isConditionalGroup() ? last.getAlignment() : null);
  }
}
