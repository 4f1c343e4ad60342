package com.lorveno.codegenerator.formatter;

import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.settings2.SettingsProvider;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.formatter.xml.XmlFormattingPolicy;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Formatting block for one XML tag. It groups the tag's child nodes into XmlGroupBlock runs so
 * that each run shares one child indent. Its spacing has extra rules for tags named id, result,
 * if, include and bind, driven by the plugin profile.
 */
public class XmlTagBlock extends XmlBlockBase {
  private final Indent blockIndent;

  public XmlTagBlock(final ASTNode node,
                     final Wrap wrap,
                     final Alignment alignment,
                     final XmlFormattingPolicy policy,
                     final Indent indent) {
    this(node, wrap, alignment, policy, indent, false);
  }

  public XmlTagBlock(final ASTNode node,
                     final Wrap wrap,
                     final Alignment alignment,
                     final XmlFormattingPolicy policy,
                     final Indent indent,
                     final boolean preserveSpace) {
    super(node, wrap, alignment, policy, preserveSpace);
    this.blockIndent = indent;
  }

  @Override
  protected List<Block> buildChildren() {
    ArrayList<Block> result;

    ASTNode child = myNode.getFirstChildNode();


    // The attribute wrap does not wrap the first element; the text wrap does.
    final Wrap attrWrap = Wrap.createWrap(toWrapType(policy.getAttributesWrap()), false);
    final Wrap textWrap = Wrap.createWrap(toWrapType(policy.getTextWrap(getXmlTag())), true);
    final Wrap tagWrap = createTagWrap(getXmlTag());

    // One alignment is shared by all attributes and another by all text, so attributes line up
    // with each other across lines.
    final Alignment attrAlignment = Alignment.createAlignment();
    final Alignment textAlignment = Alignment.createAlignment();

    final ArrayList<Block> subBlocks = new ArrayList<Block>(3);
    // This stays true until a start tag is seen and becomes true again after a tag end or a block
    // tag. While it is false, plain children get a null indent instead of the child indent.
    boolean inText = true;
    ArrayList<Block> groupStorage = new ArrayList<Block>(1);
    while (child != null) {
      // Ignorable and zero-length nodes produce no block.
      if (!isIgnorable(child) && child.getTextLength() > 0) {
        final Wrap wrap = chooseWrap(child, tagWrap, attrWrap, textWrap);
        final Alignment alignment = chooseAlignment(child, attrAlignment, textAlignment);

        // The closing ">" joins the header group (start token, name, attributes), and the group is
        // closed without child indent, so the header stays at the tag's own indent.
        if (child.getElementType() == XmlTokenType.XML_TAG_END) {
          // createChildBlock may consume following siblings and returns the last node it
          // processed. The loop resumes from that node's next sibling.
          child = createChildBlock(groupStorage, child, wrap, alignment, policy.getTagEndIndent());
          subBlocks.add(createUnindentedGroupBlock(groupStorage));
          groupStorage = new ArrayList<Block>(1);
          inText = true;
        } else if (child.getElementType() == XmlTokenType.XML_START_TAG_START) {
          // A new child tag closes the group of blocks collected before it.
          inText = false;
          // Only a non-empty group is flushed, so no empty group block is ever added.
          if (!groupStorage.isEmpty()) {
            subBlocks.add(createDefaultGroupBlock(groupStorage));
          }
          groupStorage = new ArrayList<Block>(1);
          child = createChildBlock(groupStorage, child, wrap, alignment, null);
        } else if (child.getElementType() == XmlTokenType.XML_END_TAG_START) {
          // "</" starts a fresh group, and any text before it is flushed with the child indent.
          inText = false;
          if (!groupStorage.isEmpty()) {
            subBlocks.add(createDefaultGroupBlock(groupStorage));
            groupStorage = new ArrayList<Block>(1);
          }
          child = createChildBlock(groupStorage, child, wrap, alignment, null);
        } else if (child.getElementType() == XmlTokenType.XML_EMPTY_ELEMENT_END) {
          // "/>" closes a self-closing header the same way as ">", but inText is left unchanged.
          child = createChildBlock(groupStorage, child, wrap, alignment, policy.getTagEndIndent());
          subBlocks.add(createUnindentedGroupBlock(groupStorage));
          groupStorage = new ArrayList<Block>(1);
        } else if (isBlockTagType(child.getElementType())) {
          // This closes the group without indent. The base isBlockTagType returns false, so only
          // an override reaches this branch.
          child = createChildBlock(groupStorage, child, wrap, alignment, null);
          subBlocks.add(createUnindentedGroupBlock(groupStorage));
          groupStorage = new ArrayList<Block>(1);
          inText = true;
        } else if (isInlineTagType(child.getElementType())) {
          inText = false;
          if (!groupStorage.isEmpty()) {
            subBlocks.add(createDefaultGroupBlock(groupStorage));
            groupStorage = new ArrayList<Block>(1);
          }
          // Pending blocks are flushed with the child indent, then the inline node forms its own
          // unindented group.
          child = createChildBlock(groupStorage, child, wrap, alignment, policy.getTagEndIndent());
          subBlocks.add(createUnindentedGroupBlock(groupStorage));
          groupStorage = new ArrayList<Block>(1);
        } else if (isPassThrough(child)) {
          // Pass-through nodes keep the child indent of this tag.
          appendWithIndent(groupStorage, child, getChildIndent());
        } else {
          final Indent indent;
          // A subclass may force the child indent. Otherwise nodes after a start tag get null, and
          // text before any child tag gets the child indent.
          if (shouldIndentGroup(groupStorage)) {
            indent = computeChildIndent();
          }
          else if (!inText) {
            indent = null;
          }
          else {
            indent = computeChildIndent();
          }

          child = createChildBlock(groupStorage, child, wrap, alignment, indent);
        }
      }
      // A null return means the remaining siblings were consumed, which ends the loop.
      if (child != null) {
        child = child.getTreeNext();
      }
    }

    // Trailing blocks with no closing token form a last group with the child indent.
    if (!groupStorage.isEmpty()) {
      subBlocks.add(createDefaultGroupBlock(groupStorage));
    }

    result = subBlocks;
    return result;
  }

  /**
   * While building sub blocks in {@link #buildChildren()}, decides if the element type is an in-line tag
   * that closes the current group and gets a group of its own.
   *
   * @param type the element type
   * @return true if type is an in-line element
   */
  protected boolean isInlineTagType(final IElementType type) {
    return false;
  }

  /**
   * While building sub blocks in {@link #buildChildren()}, decides if the element type ends the current group
   * without indent.
   *
   * @param type the element type
   * @return true if type is a block element
   */
  protected boolean isBlockTagType(final IElementType type) {
    return false;
  }

  /**
   * Determines if a group of blocks shall be child-indented.
   *
   * @param groupStorage the current collection of blocks
   * @return true if indent should be applied
   */
  protected boolean shouldIndentGroup(final ArrayList<Block> groupStorage) {
    return false;
  }

  /**
   * Append blocks and indent to the group block collection.
   *
   * @param groupStorage the collected blocks
   * @param node         the source AST element
   * @param wrap         the block's wrap
   * @param alignment    the block's alignment
   * @param indent       the block's indent
   * @return the last processed node, or {@code null}
   * @see #appendBlocksFrom(List, com.intellij.lang.ASTNode, com.intellij.lang.ASTNode, com.intellij.formatting.Wrap, com.intellij.formatting.Alignment)
   */
  @Nullable
  @Override
  protected ASTNode createChildBlock(final List<Block> groupStorage,
                                     ASTNode node,
                                     final Wrap wrap,
                                     final Alignment alignment,
                                     final Indent indent) {
    // Text and comment nodes are tried as inline blocks first. Returning node itself makes the
    // caller continue with its next sibling.
    final IElementType elementType = node.getElementType();
    if (elementType == XmlElementType.XML_TEXT) {
      PsiElement parent = node.getPsi().getParent();
      // Whitespace-only text gets no block but counts as processed, leaving that whitespace to the
      // spacing rules.
      if (StringUtils.isBlank(node.getText())) {
        return node;
      }else if (parent instanceof XmlTag && tryAppendInlineNode(groupStorage, node, wrap, alignment, indent)) {
        return node;
      }
      else {
        // Text that is not taken inline is split into blocks for its own children.
        return appendSiblingBlocks(groupStorage, node, wrap, alignment);
      }
    }
    else if (elementType == XmlElementType.XML_COMMENT) {
      boolean b = tryAppendInlineNode(groupStorage, node, wrap, alignment, indent);
      if(b) {
        return node;
      }
      return super.createChildBlock(groupStorage, node, wrap, alignment, indent);
    }
    else {
      return super.createChildBlock(groupStorage, node, wrap, alignment, indent);
    }
  }
  /**
   * The indent applied to the children of this element.
   * Used for indent calculations while building sub blocks.
   *
   * @return the child indent
   */
  protected Indent computeChildIndent() {
    // This is the normal indent only when the policy indents children of this tag, and it is never
    // null.
    return policy.indentChildrenOf(getXmlTag()) ? Indent.getNormalIndent() : Indent.getNoneIndent();
  }

  @Override
  public Indent getIndent() {
    // This is the indent passed in on construction, which the parent decides.
    return blockIndent;
  }

  /**
   * Appends blocks for the children of the passed node.
   *
   * @param groupStorage the target collection of blocks
   * @param node         the node whose children are appended
   * @param wrap         the wrap to assign to created blocks
   * @param alignment    the alignment to assign to create blocks
   * @return the last processed node
   * @see #appendBlocksFrom(List, com.intellij.lang.ASTNode, com.intellij.lang.ASTNode, com.intellij.formatting.Wrap, com.intellij.formatting.Alignment)
   */
  private ASTNode appendSiblingBlocks(final List<Block> groupStorage,
                                      final ASTNode node,
                                      final Wrap wrap,
                                      final Alignment alignment) {
    // Starts from node's first child, with node as the parent boundary.
    return appendBlocksFrom(groupStorage, node, node.getFirstChildNode(), wrap, alignment);
  }

  /**
   * Appends blocks for {@code startNode} and its following siblings, each with the child indent.
   * When a created block continues outside {@code optNode}, processing continues in that node's parent
   * until this block's own node is reached.
   *
   * @param groupStorage  the collection where to place new blocks
   * @param optNode       parent node that spawns the next nodes
   * @param startNode     the next node
   * @param wrap          the wrap to assign to created blocks
   * @param alignment     the alignment to assign to create blocks
   * @return the last processed node, {@code optNode} if all its children were processed, or {@code null}
   */
  private ASTNode appendBlocksFrom(final List<Block> groupStorage,
                                   final ASTNode optNode,
                                   ASTNode startNode,
                                   final Wrap wrap,
                                   final Alignment alignment) {
    ASTNode child = startNode;

    while (child != null) {
      if (!isIgnorable(child) && child.getTextLength() > 0) {
        // Every block created here gets the child indent, whatever inText was in the caller.
        final Indent indent = computeChildIndent();
        child = createChildBlock(groupStorage, child, wrap, alignment, indent);

        if (child == null) {
          return null;
        }

        // When a block consumed nodes past optNode, processing follows them into their parent and
        // continues from the next sibling there. Once that parent is this tag's own node, the last
        // node is returned so the main loop resumes.
        if (child.getTreeParent() != optNode) {
          if (child.getTreeParent() != myNode) {
            return appendBlocksFrom(groupStorage, child.getTreeParent(), child.getTreeNext(), wrap, alignment);
          }
          return child;
        }
      }
      child = child.getTreeNext();
    }
    return optNode;
  }

  private Block createDefaultGroupBlock(ArrayList<Block> groupStorage) {
    return createGroupBlock(groupStorage, computeChildIndent());
  }

  /**
   * Creates a group block from the collected blocks.
   *
   * @param groupStorage the collected blocks
   * @param indent       the child indent of the group
   * @return the group block
   */
  protected Block createGroupBlock(final ArrayList<Block> groupStorage, final Indent indent) {
    // The group itself has no indent; the passed indent applies to the blocks inside it.
    return new XmlGroupBlock(groupStorage, this, Indent.getNoneIndent(), policy, indent);
  }

  private Block createUnindentedGroupBlock(final ArrayList<Block> groupStorage) {
    // A null child indent is used for groups ending in a tag end, "/>", block or inline token.
    return createGroupBlock(groupStorage, null);
  }


  @Override
  public Spacing getSpacing(final Block child1, @NotNull final Block child2) {

    // Read-only blocks keep their existing whitespace.
    if (isReadOnly()) {
      return Spacing.getReadOnlySpacing();
    }
    // Only XmlFormatNode pairs get computed spacing; for any other pair, null is returned.
    if (child1 instanceof XmlFormatNode && child2 instanceof XmlFormatNode) {
      return computeSpacing((XmlFormatNode)child1, (XmlFormatNode)child2);
    }
    return null;
  }

  /**
   * Computes spacing between the child nodes.
   *
   * @param child1 first child node
   * @param child2 second child node
   * @return created spacing
   */
  @SuppressWarnings({"HardCodedStringLiteral"})
  protected Spacing computeSpacing(final XmlFormatNode child1, final XmlFormatNode child2) {
    // Whitespace before "/>" and after the start-tag opening is never changed.
    if (child2.isEmptyTagEnd() || child1.isStartTagBegin()) {
      return Spacing.getReadOnlySpacing();
    }
    
      // 通过自己的配置对间距进行处理
    final Profile profile = SettingsProvider.getProfile();
    // Arguments are minSpaces, maxSpaces, minLineFeeds, keepLineBreaks, keepBlankLines. id and
    // result tags are joined to the previous node with no space and no line break.
    if (child2.isTagBlock()) {
      final XmlTag tag = child2.getXmlTag();
      String name = tag.getName();
      if (name.equals("id") || name.equals("result")) {
        return Spacing.createSpacing(0, 0, 0, false, 0);
      } else if (profile.getIfTestSameLine() && name.equals("if")) {
          int length = profile.getIfTestSamelineLength();
          String text = tag.getText().trim();
          if(text.length() < length ) {
              return Spacing.createSpacing(0, 0, 0, false, 0);
          }
          return Spacing.createSpacing(0, 0, 1, true, 0);
      }else if (profile.getForeachNoLineBreak()) {
        return Spacing.createSpacing(0, 0, 0, true, 999);
      } else if(name.equals("include") || name.equals("bind")) {
          // include and bind keep existing breaks up to the policy's blank-line limit but need no
          // new line feed.
          return Spacing.createSpacing(0, 0, 0, true, this.policy.getKeepBlankLines());
      }

      // Any other tag block starts on its own line with no blank lines kept.
      return Spacing.createSpacing(0, 0, 1, false, 0);
    } else if (child1.isTagBlock()) {
      // After a tag block, the same if-length and profile rules apply to the node that follows.
      final XmlTag tag = child1.getXmlTag();
      String name = tag.getName();
      if (profile.getIfTestSameLine() && name.equals("if")) {
          int length = profile.getIfTestSamelineLength();
          String text = tag.getText().trim();
          if(text.length() < length ){
              return Spacing.createSpacing(0, 0, 0, false, 0);
          }
          return Spacing.createSpacing(0, 0, 1, true, 0);
      }else if(profile.getForeachNoLineBreak()){
        return Spacing.createSpacing(0, 0, 0, true, 999);
      }
      return Spacing.createSpacing(0, 0, 1, false, 0);
    }


    // CDATA option 0 leaves whitespace as is, 1 gives no space, and 2 gives one space. Any other
    // value trips the assertion only when assertions are enabled, and otherwise falls through with
    // zero spaces.
    if (child1.isCDataEdge() && child2.containsCData() ||
        child1.containsCData() && child2.isCDataEdge()) {
      final int whiteSpacesAroundCDSection = policy.getWhiteSpaceAroundCDATAOption();
      int spaceCount = 0;
      switch (whiteSpacesAroundCDSection) {
        case 0:
          return Spacing.getReadOnlySpacing();
        case 1:
          break;
        case 2:
          spaceCount = 1;
          break;
        default:
          assert false : "Unexpected whitespace around CDATA code style option.";
      }
      final boolean keepLineBreaks = policy.getShouldKeepLineBreaks();
      final int keepBlankLines = policy.getKeepBlankLines();
      return Spacing.createSpacing(spaceCount, spaceCount, 0, keepLineBreaks, keepBlankLines);
    }
    else if (!child2.isForeignToken() && !child1.isForeignToken()) {
      if (!child2.isComment() && !child1.isComment()) {
        // Either the tag's keep-whitespace rule or the global keep-whitespace setting leaves
        // whitespace untouched.
        if (policy.keepWhiteSpacesInsideTag(getXmlTag())) {
          return Spacing.getReadOnlySpacing();
        }
        else if (policy.getShouldKeepWhiteSpaces()) {
          return Spacing.getReadOnlySpacing();
        }
        else if (child2.startsWithTag()) {
          final XmlTag tag = child2.getParentTag();
          // Consider a tag whose parent keeps its whitespace and spans lines. Its whitespace is
          // read-only when children are indented; otherwise line breaks are kept with no spaces.
          if (policy.keepWhiteSpacesInsideTag(tag) && tag.textContains('\n')) {
            return computeChildIndent() != Indent.getNoneIndent() ?
                   Spacing.getReadOnlySpacing() :
                   Spacing.createSpacing(0, 0, 0, true, policy.getKeepBlankLines());
          }
        }

        // This is true only when there was a gap, meaning child1 ends strictly before child2
        // starts.
        final boolean keepWhiteSpaces =
          policy.shouldSaveSpacesBetweenTagAndText() &&
          child1.getTextRange().getEndOffset() < child2.getTextRange().getStartOffset();

        if (child1.endsWithText() && child2.startsWithText()) {
          final boolean shouldKeepLineBreaksInText = policy.getShouldKeepLineBreaksInText();
          final int keepBlankLines = policy.getKeepBlankLines();
          return Spacing.createSafeSpacing(shouldKeepLineBreaksInText, keepBlankLines);
        }

        if (child1.isTagHeader()) {
          if (child1.hasLineFeedAfter()) {
            final boolean shouldKeepLineBreaks = policy.getShouldKeepLineBreaks();
            final int keepBlankLines = policy.getKeepBlankLines();
            // A line feed is placed here only if the tag's whole text range ends up spanning
            // lines.
            return Spacing.createDependentLFSpacing(0, 0, getXmlTag().getTextRange(), shouldKeepLineBreaks, keepBlankLines);
          }
          else if (keepWhiteSpaces) {
            return Spacing.createSafeSpacing(policy.getShouldKeepLineBreaks(), policy.getKeepBlankLines());
          }
          else {
            final boolean shouldKeepLineBreaks = policy.getShouldKeepLineBreaks();
            final int keepBlankLines = policy.getKeepBlankLines();
            return Spacing.createSpacing(0, 0, 0, shouldKeepLineBreaks, keepBlankLines);
          }
        }

        if (child1.containsCData() && child2.containsCData()) {
          // Keep line breaks if they had been present
          final boolean keepLineBreaks = policy.getShouldKeepLineBreaks();
          final int keepBlankLines = policy.getKeepBlankLines();
          return Spacing.createSpacing(0, 0, 0, keepLineBreaks, keepBlankLines);
        }

        if (child2.isTrailingText()) {
          if (keepWhiteSpaces) {
            return Spacing.createSafeSpacing(true, policy.getKeepBlankLines());
          }
          else {
            // Line breaks before trailing text are always kept.
            final boolean keepLineBreaks = true;
            final int keepBlankLines = policy.getKeepBlankLines();
            return Spacing.createSpacing(0, 0, 0, keepLineBreaks, keepBlankLines);
          }
        }

        if (child1.containsCData() && child2.startsWithTag()) {
            final boolean keepLineBreaks = true;
            final int keepBlankLines = policy.getKeepBlankLines();
            // Two minimum line feeds give one blank line after the CDATA when the policy asks for
            // a break after the tag start.
            return Spacing.createSpacing(0, 0, policy.insertLineBreakAfterTagBegin(getXmlTag()) ? 2 : 0 , keepLineBreaks, keepBlankLines);
        }

        // Any other child followed by a line feed keeps the next child on its own line.
        if (child1.hasLineFeedAfter()) {
          return Spacing.createSpacing(0, 0, 1, true, policy.getKeepBlankLines());
        }

        if (child1.endsWithTag() && child2.containsCData()) {
          final boolean keepLineBreaks = true;
          final int keepBlankLines = policy.getKeepBlankLines();
          return Spacing.createSpacing(0, 0, policy.insertLineBreakAfterTagBegin(getXmlTag()) ? 2 : 0, keepLineBreaks, keepBlankLines);
        }

        return createDefaultSpacing(true, true);
      }
      else {
        // One of the children is XML comment, leave one space between then and other XML content elements.
        final boolean keepLineBreaks = policy.getShouldKeepLineBreaks();
        final int keepBlankLines = policy.getKeepBlankLines();
        return Spacing.createSpacing(0, 0, 1, keepLineBreaks, keepBlankLines);
      }
    }
    else {
      final int keepBlankLines = policy.getKeepBlankLines();
      // Foreign tokens keep their whitespace as safe spacing.
      return Spacing.createSafeSpacing(policy.getShouldKeepLineBreaks(), keepBlankLines);
    }
  }

  @Override
  public boolean hasLineBreakBefore() {
    return policy.insertLineBreakBeforeTag(getXmlTag());
  }

  @Override
  public int getBlankLinesBefore() {
    return policy.getBlankLinesBeforeTag(getXmlTag());
  }

  @Override
  public boolean shouldRemoveLineBreakBefore() {
    return policy.removeLineBreakBeforeTag(getXmlTag());
  }

  @Override
  public boolean isTextElement() {
    return policy.isTextElement(getXmlTag());
  }

  /**
   * Child attributes for a new child block: a block after a conditional group continues that group's
   * indentation, otherwise the tag's child indent is used.
   *
   * @param index index of the new child block
   * @return the child attributes
   */
  @Override
  @NotNull
  public ChildAttributes getChildAttributes(final int index) {
    // After a conditional group, a new child takes that group's attributes at its end position, so
    // it continues the group's indentation.
    if (isPrecededByConditional(index)) {
      final Block prevChildBlock = (Block)getSubBlocks().get(index - 1);
      return prevChildBlock.getChildAttributes(prevChildBlock.getSubBlocks().size());
    }
    if (policy.indentChildrenOf(getXmlTag())) {
      return new ChildAttributes(Indent.getNormalIndent(), null);
    }
    else {
      return new ChildAttributes(Indent.getNoneIndent(), null);
    }
  }

  private boolean isPrecededByConditional(int index) {
    final List<Block> subBlocks = getSubBlocks();
    // An index more than one past the last sub block yields no previous block.
    final Block prevChildBlock = index - 1 < subBlocks.size() ? subBlocks.get(index - 1) : null;
    return prevChildBlock instanceof XmlGroupBlock && ((XmlGroupBlock)prevChildBlock).isConditionalGroup();
  }
}
