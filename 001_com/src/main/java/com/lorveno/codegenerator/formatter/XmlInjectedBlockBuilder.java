package com.lorveno.codegenerator.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageFormatting;
import com.intellij.lang.parsing.LanguageFile;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.injection.InjectedLanguageManagerStandIn;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.xml.XmlFormattingPolicy;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlText;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates {@link com.intellij.formatting.Block} instances for languages injected into XML elements.
 */
public class XmlInjectedBlockBuilder {
  private final XmlFormattingPolicy policy;
  private static final Logger LOG = Logger.getInstance("#com.intellij.psi.formatter.xml.MybatisXmlInjectedLanguageBlockBuilder");

  public XmlInjectedBlockBuilder(XmlFormattingPolicy policy) {
    this.policy = policy;
  }

  /**
   * @param node          target injected node to process
   * @param child         root injected block
   * @param indent        current indent
   * @param startOffset   injected document start offset (w.r.t. to the entire document text)
   * @param documentRange target range for the document (receiver of the current node)
   * @param language      language of the injected document
   * @return              constructed wrapping block
   */
  @NotNull
  public Block createInjectedBlock(@NotNull ASTNode node,
                                   @NotNull Block child,
                                   Indent indent,
                                   int startOffset,
                                   TextRange documentRange,
                                   @Nullable Language language) {
    return new InjectedLanguageBlockWrapper(node, policy, child, indent, startOffset, documentRange);
  }

  /**
   * Covers the host text before the injected region with a block, trimmed of surrounding whitespace.
   *
   * @param node        target injected node
   * @param wrap        current wrapping policy
   * @param alignment   current alignment policy
   * @param indent      current indent policy
   * @param textRange   region to represent by the target block
   * @return            constructed block, or {@code null} if the region is blank
   */
  public Block createTrimmedBlock(ASTNode node, Wrap wrap, Alignment alignment, Indent indent, TextRange textRange) {
    // textRange is absolute in the file text and must lie within it, or substring throws.
    String text = node.getPsi().getContainingFile().getText().substring(
      textRange.getStartOffset(), textRange.getEndOffset());
    // Blank regions produce null, so callers must check before adding the result.
    if (StringUtils.isBlank(text)) {
      return null;
    } else {
      // Narrows the range to its first and last non-whitespace characters. A range [10,20) holding
      // "  abc     " becomes [12,15): start moves by 2, and end moves back by 10-1-4=5.
      int start = textRange.getStartOffset(), end = textRange.getEndOffset();
      for (int i = 0; i < text.length(); i++) {
        if (!Character.isWhitespace(text.charAt(i))) {
          start += i;
          break;
        }
      }
      for (int i = text.length() - 1; i >= 0; i--) {
        if (!Character.isWhitespace(text.charAt(i))) {
          end -= text.length() - 1 - i;
          break;
        }
      }
      return new XmlFormattingBlock(node, wrap, alignment, policy, indent, new TextRange(start, end));
    }
  }


  /**
   * Same trimming as createTrimmedBlock. addInjectedBlocks uses this one for the host text after
   * the injected region.
   */
  public Block createTrimmedBlockOther(ASTNode node, Wrap wrap, Alignment alignment, Indent indent, TextRange textRange) {
    String text = node.getPsi().getContainingFile().getText().substring(
            textRange.getStartOffset(), textRange.getEndOffset());
    if (StringUtils.isBlank(text)) {
      return null;
    } else {
      int start = textRange.getStartOffset(), end = textRange.getEndOffset();
      for (int i = 0; i < text.length(); i++) {
        if (!Character.isWhitespace(text.charAt(i))) {
          start += i;
          break;
        }
      }
      for (int i = text.length() - 1; i >= 0; i--) {
        if (!Character.isWhitespace(text.charAt(i))) {
          end -= text.length() - 1 - i;
          break;
        }
      }
      return new XmlFormattingBlock(node, wrap, alignment, policy, indent, new TextRange(start, end));
    }
  }

  public CodeStyleSettings getCodeStyleSettings() {
    return policy.getSettings();
  }

  /**
   * @param text    element text to check
   * @param node    target node
   * @return        {@code true} if the node is an XML comment, or if the text is empty after
   *                trimming (and, for XML text, removing CDATA markers); {@code false} otherwise
   */
  public boolean isBlankContent(String text, ASTNode node) {
    IElementType elementType = node.getElementType();
    if (elementType == XmlElementType.XML_TEXT) {
      // Trimming happens before the CDATA markers are removed, so "<![CDATA[ ]]>" leaves " " and
      // does not count as blank.
      text = text.trim().replace("<![CDATA[", "").replace("]]>", "");
    } else if (elementType == XmlElementType.XML_COMMENT) {
      return true;
    }
    // Other element types are not trimmed, so whitespace-only text is not blank.
    return text.isEmpty();
  }

  /**
   * Checks given node for injected content and builds blocks for it.
   *
   * @param result                target blocks holder
   * @param node                  target node to check
   * @param wrap                  current wrapping block
   * @param alignment             current alignment block
   * @param childIndent           current indent block
   * @return                      {@code true} if blocks were built for injected content; {@code false}
   *                              otherwise
   */
  public boolean addInjectedBlocks(final List<Block> result, final ASTNode node, final Wrap wrap,
                                   final Alignment alignment, final Indent childIndent)
  {
    // Single-element array and Refs let the anonymous visitor hand its results back to this
    // method.
    final PsiFile[] resultFile = new PsiFile[1];
    final Ref<TextRange> textRange = new Ref<>();
    final Ref<Integer> prefixLength = new Ref<>();
    final Ref<Integer> suffixLength = new Ref<>();
    final Ref<ASTNode> treeRoot = new Ref<>(node);
    PsiLanguageInjectionHost.InjectedPsiVisitor injectedPsiVisitor = new PsiLanguageInjectionHost.InjectedPsiVisitor() {
      @Override
      public void visit(@NotNull PsiFile injectedPsi, @NotNull List<? extends PsiLanguageInjectionHost.Shred> places) {
        // Only injections made of exactly one shred are handled; multi-part injections are
        // ignored.
        if (places.size() != 1) {
          return;
        }
        PsiLanguageInjectionHost.Shred shred = places.get(0);
        TextRange hostRange = shred.getRangeInsideHost();
        PsiLanguageInjectionHost host = shred.getHost();
        if (host == null) {
          return;
        }
        ASTNode hostNode = host.getNode();
        // The shred's range is relative to its host. Shifted by the host's start, it must fall
        // inside this node.
        if (hostNode == null || !node.getTextRange().contains(hostRange.shiftRight(hostNode.getStartOffset()))) {
          return;
        }
        if (hostNode != node) {
          // Shift hostRange by the offsets between the node and its ancestors up to the host node
          int delta = 0;
          boolean found = false;
          ASTNode child = node;
          // The sum telescopes to hostNode.start - node.start, so hostRange becomes relative to
          // node. A host at 100, a node at 110 and a range [12,20) give [2,10). If the host is not
          // an ancestor of node, nothing is recorded.
          for (ASTNode parent = node.getTreeParent(); parent != null; child = parent, parent = parent.getTreeParent()) {
            delta += parent.getStartOffset() - child.getStartOffset();
            if (parent == hostNode) {
              hostRange = hostRange.shiftRight(delta);
              found = true;
              break;
            }
          }
          if (!found) {
            return;
          }
        }

        if (injectedPsi instanceof LanguageFile && hostNode instanceof XmlText) {
          return;
        }

        // If several injections pass the checks, the last one visited overwrites the earlier ones.
        resultFile[0] = injectedPsi;
        textRange.set(hostRange);
        prefixLength.set(shred.getPrefix().length());
        suffixLength.set(shred.getSuffix().length());
      }
    };
    final PsiElement psi = node.getPsi();
    final PsiFile containingFile = psi.getContainingFile();
    InjectedLanguageManager injectedLanguageManager = InjectedLanguageManager.getInstance(containingFile.getProject());
    InjectedLanguageManagerStandIn.enumerateEx(injectedLanguageManager, psi, containingFile, true, injectedPsiVisitor);
    if (resultFile[0] != null) {
      Language language = resultFile[0].getLanguage();
      FormattingModelBuilder languageFormatter = LanguageFormatting.INSTANCE.forContext(language, psi);
      if (languageFormatter != null) {
        // rangeStart and rangeEnd are relative to the node; start is the node's absolute offset.
        int rangeStart = textRange.get().getStartOffset();
        int rangeEnd = textRange.get().getEndOffset();
        TextRange range = treeRoot.get().getTextRange();
        int start = range.getStartOffset();
        // Host text before the injection becomes its own block, anchored at the leaf holding the
        // character just before the injected range.
        if (rangeStart != 0) {
          Block trimmedBlock = createTrimmedBlock(
            treeRoot.get().findLeafElementAt(rangeStart - 1), wrap, alignment, childIndent, new TextRange(start, start + rangeStart)
          );
          if (trimmedBlock != null) {
            result.add(trimmedBlock);
          }
        }

        // The injected text starts at absolute start + rangeStart. Its format range skips the
        // shred's prefix and suffix, so prefix 3, suffix 2 and length 20 give [3,18).
        addLanguageBlock(result, resultFile[0].getNode(), childIndent, start + rangeStart,
                         new TextRange(prefixLength.get(), resultFile[0].getTextLength() - suffixLength.get()));
        // Host text after the injection gets a block only when the injection stops short of the
        // node's end.
        if (rangeEnd != treeRoot.get().getTextLength()) {
          Block trimmedBlock = createTrimmedBlockOther(
                  treeRoot.get().findLeafElementAt(rangeEnd), wrap, alignment, childIndent, new TextRange(start + rangeEnd, range.getEndOffset())
          );
          if (trimmedBlock != null) {
            result.add(trimmedBlock);
          }
        }
        // Returns true once a formatter exists for the language, even if addLanguageBlock added no
        // block.
        return true;
      }
    }
    // Reached when no single-shred injection inside the node was found or its language has no
    // formatter.
    return false;
  }

  public void addLanguageBlock(List<Block> result,
                                  ASTNode node,
                                  Indent childIndent,
                                  int startOffset,
                                  @Nullable TextRange nodeRangeToFormat)
  {
    if (nodeRangeToFormat != null) {
      // Empty or whitespace-only target ranges add no block.
      if (nodeRangeToFormat.getLength() == 0) return;
      if (StringUtil.isEmptyOrSpaces(nodeRangeToFormat.substring(node.getText()))) return;
    }
    PsiElement psi = node.getPsi();
    Language language = psi.getLanguage();
    FormattingModelBuilder languageFormatter = LanguageFormatting.INSTANCE.forContext(language, psi);
    LOG.assertTrue(languageFormatter != null);
    Block rootBlock = languageFormatter.createModel(FormattingContext.create(psi, getCodeStyleSettings())).getRootBlock();

    // Reads as (leaf with non-blank text) or (has sub-blocks). A blank leaf or a childless
    // non-leaf root adds nothing.
    if(rootBlock.isLeaf() && !node.getText().trim().isEmpty() || !rootBlock.getSubBlocks().isEmpty()) {
      result.add(createInjectedBlock(node, rootBlock, childIndent, startOffset, nodeRangeToFormat, language));
    }
  }
}
