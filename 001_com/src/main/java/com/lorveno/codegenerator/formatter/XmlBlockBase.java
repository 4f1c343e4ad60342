package com.lorveno.codegenerator.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.formatter.xml.XmlFormattingPolicy;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTag;

import java.util.List;

/**
 * Base of the formatter's XML blocks: creates the block of a child node by its type (tags, attributes,
 * text, CDATA, comments and tokens) and takes wrap, alignment and spacing from the XML policy.
 */
public abstract class XmlBlockBase extends AbstractBlock {
  protected final XmlFormattingPolicy policy;
  private final boolean preserveSpace;
  private final XmlInjectedBlockBuilder injectedBlockBuilder;

  protected XmlBlockBase(ASTNode node, Wrap wrap, Alignment alignment, XmlFormattingPolicy policy, boolean preserveSpace) {
    super(node, wrap, alignment);
    this.policy = policy;
    this.preserveSpace = preserveSpace;
    this.injectedBlockBuilder = new XmlInjectedBlockBuilder(policy);
  }

  /** The tag of this block's node, or null when the node is no tag. */
  protected XmlTag getXmlTag() {
    PsiElement psi = myNode.getPsi();
    return psi instanceof XmlTag ? (XmlTag) psi : null;
  }

  /** The wrap type of a code style wrap option. */
  protected static WrapType toWrapType(int option) {
    switch (option) {
      case CommonCodeStyleSettings.DO_NOT_WRAP:
        return WrapType.NONE;
      case CommonCodeStyleSettings.WRAP_AS_NEEDED:
        return WrapType.NORMAL;
      case CommonCodeStyleSettings.WRAP_ALWAYS:
        return WrapType.ALWAYS;
      // Any other option becomes CHOP_DOWN_IF_LONG.
      default:
        return WrapType.CHOP_DOWN_IF_LONG;
    }
  }

  /** The wrap of the sub-tags of the given tag. */
  protected Wrap createTagWrap(XmlTag tag) {
    // True lets the wrap apply to the first sub-tag as well.
    return Wrap.createWrap(toWrapType(policy.getWrappingTypeForTagBegin(tag)), true);
  }

  protected Wrap chooseWrap(ASTNode child, Wrap tagWrap, Wrap attrWrap, Wrap textWrap) {
    if (child.getElementType() == XmlElementType.XML_TAG) {
      return tagWrap;
    }
    if (child.getElementType() == XmlElementType.XML_ATTRIBUTE) {
      return attrWrap;
    }
    // Comments, CDATA and tokens get no wrap.
    return child.getElementType() == XmlElementType.XML_TEXT ? textWrap : null;
  }

  protected Alignment chooseAlignment(ASTNode child, Alignment attrAlignment, Alignment textAlignment) {
    // Attributes and text are aligned only when the policy asks; null leaves them unaligned.
    if (child.getElementType() == XmlElementType.XML_ATTRIBUTE && policy.getShouldAlignAttributes()) {
      return attrAlignment;
    }
    if (child.getElementType() == XmlElementType.XML_TEXT && policy.getShouldAlignText()) {
      return textAlignment;
    }
    return null;
  }

  /** Whitespace gets no block: spacing decides it. */
  protected static boolean isIgnorable(ASTNode node) {
    // Empty text counts as ignorable too.
    return node.getText().isBlank();
  }

  /** A node of another language than XML (an outer template's part or a broken one) is kept as it is. */
  protected boolean isPassThrough(ASTNode node) {
    return !node.getElementType().getLanguage().isKindOf(XMLLanguage.INSTANCE);
  }

  protected void appendWithIndent(List<Block> result, ASTNode node, Indent indent) {
    // No wrap or alignment, and preserveSpace true, so the node's whitespace is left as it stands.
    result.add(new XmlFormattingBlock(node, null, null, policy, indent, null, true));
  }

  /** Appends the blocks of a language injected into the node, if one is; false when none is. */
  protected boolean tryAppendInlineNode(List<Block> result, ASTNode node, Wrap wrap, Alignment alignment, Indent indent) {
    return injectedBlockBuilder.addInjectedBlocks(result, node, wrap, alignment, indent);
  }

  /**
   * Appends the block of a child node: a tag block for a tag, an XML block for anything else.
   *
   * @return the last node processed
   */
  protected ASTNode createChildBlock(List<Block> result, ASTNode child, Wrap wrap, Alignment alignment, Indent indent) {
    if (child.getElementType() == XmlElementType.XML_TAG) {
      XmlTag tag = child.getPsi() instanceof XmlTag ? (XmlTag) child.getPsi() : null;
      // A missing indent becomes no indent. Kept whitespace is inherited from this block, or set
      // when the policy keeps whitespace inside the tag.
      result.add(new XmlTagBlock(child, wrap, alignment, policy, indent != null ? indent : Indent.getNoneIndent(),
          preserveSpace || policy.keepWhiteSpacesInsideTag(tag)));
    } else {
      result.add(new XmlFormattingBlock(child, wrap, alignment, policy, indent, null, preserveSpace));
    }
    return child;
  }

  protected Spacing createDefaultSpacing(boolean forceKeepLineBreaks, boolean inText) {
    // Read-only spacing leaves the existing whitespace untouched.
    if (policy.getShouldKeepWhiteSpaces()) {
      return Spacing.getReadOnlySpacing();
    }
    boolean keepLineBreaks = forceKeepLineBreaks
        || (inText ? policy.getShouldKeepLineBreaksInText() : policy.getShouldKeepLineBreaks());
    // Exactly one space between neighbours, with no forced line break. Existing breaks stay when
    // keepLineBreaks is set, with at most the policy's blank lines.
    return Spacing.createSpacing(1, 1, 0, keepLineBreaks, policy.getKeepBlankLines());
  }

  /** A block that keeps its whitespace (xml:space="preserve" or a kept part). */
  public boolean isReadOnly() {
    return preserveSpace;
  }

  public boolean hasLineBreakBefore() {
    return false;
  }

  public int getBlankLinesBefore() {
    return 0;
  }

  public boolean shouldRemoveLineBreakBefore() {
    return false;
  }

  /** An element laid out as text (inline), not as a block of its own. */
  public boolean isTextElement() {
    return false;
  }

  @Override
  public boolean isLeaf() {
    // A node with no children is a leaf, whatever its type.
    return myNode.getFirstChildNode() == null;
  }
}
