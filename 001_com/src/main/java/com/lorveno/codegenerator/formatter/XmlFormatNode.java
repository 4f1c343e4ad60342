package com.lorveno.codegenerator.formatter;

import com.intellij.formatting.ASTBlock;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;

import java.util.List;

/**
 * A run of a tag's child blocks that XmlTagBlock formats as one unit (the tag's header, its content, its
 * end). It tells XmlTagBlock's spacing rules what the run starts and ends with.
 */
public abstract class XmlFormatNode implements Block {
  protected final List<Block> blocks;
  protected final XmlTagBlock parent;
  private final Indent indent;
  private final ASTNode startNode;
  private final ASTNode endNode;

  protected XmlFormatNode(List<Block> blocks, XmlTagBlock parent, Indent indent) {
    this.blocks = blocks;
    this.parent = parent;
    this.indent = indent;
    // The blocks must be non-empty ASTBlocks; an empty list throws here.
    this.startNode = ((ASTBlock) blocks.get(0)).getNode();
    this.endNode = ((ASTBlock) blocks.get(blocks.size() - 1)).getNode();
  }

  /** The run starts with "/&gt;". */
  public boolean isEmptyTagEnd() {
    return startNode.getElementType() == XmlTokenType.XML_EMPTY_ELEMENT_END;
  }

  /** The run ends with a start tag's "&lt;". */
  public boolean isStartTagBegin() {
    return endNode.getElementType() == XmlTokenType.XML_START_TAG_START;
  }

  /** The run is one sub-tag. */
  public boolean isTagBlock() {
    return blocks.size() == 1 && blocks.get(0) instanceof XmlTagBlock;
  }

  /** The tag the run starts with, or null. */
  public XmlTag getXmlTag() {
    PsiElement psi = startNode.getPsi();
    return psi instanceof XmlTag ? (XmlTag) psi : null;
  }

  /** The tag that holds the run's nodes. */
  public XmlTag getParentTag() {
    return PsiTreeUtil.getParentOfType(startNode.getPsi(), XmlTag.class);
  }

  public boolean containsCData() {
    for (Block block : blocks) {
      ASTNode node = ((ASTBlock) block).getNode();
      if (node.getElementType() == XmlElementType.XML_CDATA
          || node.getElementType() == XmlElementType.XML_TEXT && node.findChildByType(XmlElementType.XML_CDATA) != null) {
        return true;
      }
    }
    return false;
  }

  /** The run is a tag's delimiter part (its header ending in "&gt;", its end starting with "&lt;/"), which CDATA content borders. */
  public boolean isCDataEdge() {
    // Such a run borders the content, so CDATA spacing applies around it.
    return startNode.getElementType() == XmlTokenType.XML_END_TAG_START
        || endNode.getElementType() == XmlTokenType.XML_TAG_END
        || endNode.getElementType() == XmlTokenType.XML_EMPTY_ELEMENT_END;
  }

  /** The run starts or ends with a block of an injected language or a node of another language than XML. */
  public boolean isForeignToken() {
    // A wrapper's node is the XML host node, so the language check alone would miss it; its class
    // is checked too.
    return blocks.get(0) instanceof InjectedLanguageBlockWrapper || blocks.get(blocks.size() - 1) instanceof InjectedLanguageBlockWrapper
        || !startNode.getElementType().getLanguage().isKindOf(XMLLanguage.INSTANCE)
        || !endNode.getElementType().getLanguage().isKindOf(XMLLanguage.INSTANCE);
  }

  public boolean isComment() {
    return startNode.getElementType() == XmlElementType.XML_COMMENT || endNode.getElementType() == XmlElementType.XML_COMMENT;
  }

  public boolean startsWithTag() {
    return startNode.getElementType() == XmlElementType.XML_TAG;
  }

  public boolean endsWithTag() {
    return endNode.getElementType() == XmlElementType.XML_TAG;
  }

  public boolean startsWithText() {
    return isText(startNode.getElementType());
  }

  public boolean endsWithText() {
    return isText(endNode.getElementType());
  }

  /** The run is a tag's header: "&lt;", name, attributes, "&gt;". */
  public boolean isTagHeader() {
    return startNode.getElementType() == XmlTokenType.XML_START_TAG_START;
  }

  /** The run was followed by a line break in the text. */
  public boolean hasLineFeedAfter() {
    // Only a whitespace leaf right after the run counts, and only if it holds a newline.
    ASTNode next = TreeUtil.nextLeaf(endNode);
    return next != null && XmlBlockBase.isIgnorable(next) && next.textContains('\n');
  }

  /** The run is text with no tag in it (the text before the tag's end). */
  public boolean isTrailingText() {
    if (!startsWithText()) {
      return false;
    }
    // Any sub-tag in the run makes it no trailing text.
    for (Block block : blocks) {
      if (block instanceof XmlTagBlock) {
        return false;
      }
    }
    return true;
  }

  private static boolean isText(IElementType type) {
    return type == XmlElementType.XML_TEXT || type == XmlTokenType.XML_DATA_CHARACTERS;
  }

  @Override
  public TextRange getTextRange() {
    // Spans from the first block's start to the last block's end, including any whitespace between
    // them.
    return new TextRange(blocks.get(0).getTextRange().getStartOffset(),
        blocks.get(blocks.size() - 1).getTextRange().getEndOffset());
  }

  @Override
  public List<Block> getSubBlocks() {
    return blocks;
  }

  @Override
  public Wrap getWrap() {
    return null;
  }

  @Override
  public Indent getIndent() {
    return indent;
  }

  @Override
  public Alignment getAlignment() {
    return null;
  }

  @Override
  public boolean isIncomplete() {
    // Only the last block decides; an incomplete inner block does not count.
    return blocks.get(blocks.size() - 1).isIncomplete();
  }

  @Override
  public boolean isLeaf() {
    return false;
  }
}
