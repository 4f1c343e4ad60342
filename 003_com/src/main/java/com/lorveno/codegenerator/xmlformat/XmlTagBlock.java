/*
 * Builds the IntelliJ formatting block for one XML tag. buildChildren walks the tag's AST children
 * and groups the resulting sub-blocks into chunks, each wrapped in an XmlTextChunkBlock.
 * getSpacing and createSpacing then decide the whitespace between neighbouring XmlTagChildBlock
 * children, combining the inherited XmlFormattingPolicy settings with a Profile read from
 * ProfileHolder. Some tag names in those rules come from a static string table that class
 * initialization fills and decodeString resolves lazily. Several protected hooks return false
 * here, so their branches in buildChildren are taken only in subclasses that override them.
 */
package com.lorveno.codegenerator.xmlformat;

import com.lorveno.codegenerator.myconfigurable.Profile;
import com.lorveno.codegenerator.profile.ProfileHolder;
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

public class XmlTagBlock extends XmlBaseBlock {
    /**
     * This block's own indent relative to its parent, fixed at construction and returned unchanged
     * by getIndent.
     */
    private final Indent indent;
    /**
     * Table of scrambled strings filled by the static initializer and indexed by decodeString; it
     * is never modified after class initialization.
     */
    private static final String[] ENCODED_STRINGS;
    /**
     * Cache parallel to ENCODED_STRINGS: an entry stays null until decodeString first resolves
     * that index, and later calls return the cached interned string.
     */
    private static final String[] DECODED_STRINGS;

    // Strings are kept encoded and decoded on first use
    static {
        // Room for 10 entries; count is the next free slot, so more than 10 segments would
        // overflow the array.
        String[] encoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first segment length is fixed at 2; each later length is read from the packed
        // character just before its segment.
        int partLength = 2;
        // Starts at -1 because the loop pre-increments offset, which also steps over each length
        // character before a segment is read.
        int offset = -1;
        // Each character is XORed with key combined with a position mask; the second packed source
        // uses a different key.
        int key = 82;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask repeats with period 7 over positions within a segment, so positions 0
                // and 7 share a mask.
                switch (pos % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Segments are interned and stored in the order they appear in the packed text.
            encoded[count++] = new String(chars).intern();
            // offset now points at the next length character, if any remains; the loop's offset++
            // then moves past it to the segment start.
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            // After the second source is used up the loop ends; after the first, the loop restarts
            // on the second source with length 6 and key 65.
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 6;
            offset = -1;
            key = 65;
            lastPart = true;
        }
        ENCODED_STRINGS = encoded;
        // The decoded cache has the same size as the encoded table so both share one index.
        DECODED_STRINGS = new String[10];
    }

    /**
     * Creates a non-preserving tag block whose own indent is the given one.
     */
    public XmlTagBlock(ASTNode node, Wrap wrap, Alignment alignment, XmlFormattingPolicy policy, Indent indent) {
        super(node, wrap, alignment, policy, false);
        this.indent = indent;
    }

    /**
     * Same as the other constructor but passes the preserving flag through to the base block.
     */
    public XmlTagBlock(ASTNode node, Wrap wrap, Alignment alignment, XmlFormattingPolicy policyBase, Indent childIndent, boolean preserving) {
        super(node, wrap, alignment, policyBase, preserving);
        indent = childIndent;
    }

    /**
     * localResult collects the blocks of the chunk being built. A chunk is closed at '>' or '/>'
     * tokens and at block or preserved elements by createChunkBlock, which gives no child indent.
     * Before a start or end tag start, the pending items are flushed by createDefaultBlock, which
     * gives the policy's child indent. Tracing <a x="1">t<b/></a>: '<' opens a chunk that takes
     * the name and attribute, and '>' closes it. The text and <b/> collect until '</' flushes
     * them. The name then collects until the final '>' closes it, giving three chunks.
     */
    protected List<Block> buildChildren() {
        ASTNode child = myNode.getFirstChildNode();
        List<Block> result = new ArrayList<>(3);
        Wrap attrWrap = Wrap.createWrap(getWrapType(settings.getAttributesWrap()), false);
        Wrap textWrap = Wrap.createWrap(getWrapType(settings.getTextWrap(getXmlTag())), true);
        Wrap wrap = resolveTagWrap(getXmlTag());
        Alignment attributesAlignment = Alignment.createAlignment();
        Alignment attributeValuesAlignment = Alignment.createAlignment();
        ArrayList<Block> localResult = new ArrayList<>(1);
        // True right after a '>' or a block element, so the next plain child gets the child
        // indent; tag-start tokens clear it.
        boolean subTagsWrap = true;
        while (child != null) {
            // Whitespace and empty nodes produce no blocks; the gaps between blocks are set only
            // through getSpacing.
            if (!XmlBaseBlock.isWhitespace(child) && child.getTextLength() > 0) {
                // Wrap and alignment are resolved per child by inherited methods from the tag,
                // attribute and text wraps built above.
                Wrap childWrap = resolveWrap(child, wrap, attrWrap, textWrap);
                Alignment childAlignment = resolveAlignment(child, attributesAlignment, attributeValuesAlignment);
                if (child.getElementType() == XmlTokenType.XML_TAG_END) {
                    // createChildBlock returns the node to continue from, which may be a deeper or
                    // later node than child, or null to stop the walk.
                    child = createChildBlock(localResult, child, childWrap, childAlignment, settings.getTagEndIndent());
                    // The closing '>' ends the current chunk; the tag-end indent from the policy
                    // applies to the '>' block itself.
                    result.add(createChunkBlock(localResult));
                    localResult = new ArrayList<>(1);
                    subTagsWrap = true;
                } else if (child.getElementType() == XmlTokenType.XML_START_TAG_START) {
                    subTagsWrap = false;
                    // A start tag always begins a fresh chunk, so any pending items are flushed
                    // first with the child indent.
                    if (!localResult.isEmpty()) {
                        result.add(createDefaultBlock(localResult));
                    }
                    localResult = new ArrayList<>(1);
                    child = createChildBlock(localResult, child, childWrap, childAlignment, null);
                } else if (child.getElementType() == XmlTokenType.XML_END_TAG_START) {
                    subTagsWrap = false;
                    // Pending content before an end tag, such as text and nested tags, is flushed
                    // as one indented chunk.
                    if (!localResult.isEmpty()) {
                        result.add(createDefaultBlock(localResult));
                        localResult = new ArrayList<>(1);
                    }
                    child = createChildBlock(localResult, child, childWrap, childAlignment, null);
                } else if (child.getElementType() == XmlTokenType.XML_EMPTY_ELEMENT_END) {
                    child = createChildBlock(localResult, child, childWrap, childAlignment, settings.getTagEndIndent());
                    result.add(createChunkBlock(localResult));
                    localResult = new ArrayList<>(1);
                } else if (isBlockElement(child.getElementType())) {
                    child = createChildBlock(localResult, child, childWrap, childAlignment, null);
                    result.add(createChunkBlock(localResult));
                    localResult = new ArrayList<>(1);
                    subTagsWrap = true;
                } else if (isPreservedElement(child.getElementType())) {
                    subTagsWrap = false;
                    if (!localResult.isEmpty()) {
                        result.add(createDefaultBlock(localResult));
                        localResult = new ArrayList<>(1);
                    }
                    child = createChildBlock(localResult, child, childWrap, childAlignment, settings.getTagEndIndent());
                    result.add(createChunkBlock(localResult));
                    localResult = new ArrayList<>(1);
                } else if (isTextNode(child)) {
                    // Text nodes go into the current chunk with the inherited child indent and do
                    // not end it.
                    addTextBlock(localResult, child, getChildIndent());
                } else {
                    // The child indent is given to the first item of an empty chunk, if a subclass
                    // reports one, or to an item right after a '>'. Otherwise the indent is null,
                    // as for the name token after '</'.
                    Indent childIndent = isChunkEmpty(localResult) ? resolveChildIndent() : (subTagsWrap) ?
                            resolveChildIndent() : null;
                    child = createChildBlock(localResult, child, childWrap, childAlignment, childIndent);
                }
            }
            // A null result from createChildBlock ends the loop; the pending items are still
            // flushed below.
            child = (child == null) ? null : child.getTreeNext();
        }
        // Flushes items collected after the last closing token, which would otherwise be dropped.
        if (!localResult.isEmpty()) {
            result.add(createDefaultBlock(localResult));
        }
        return result;
    }

    /**
     * Hook for elements whose chunk is kept separate; it returns false here, so that branch is
     * never taken in this class.
     */
    protected boolean isPreservedElement(IElementType elementType) {
        return false;
    }

    /**
     * Hook for elements that form a chunk of their own; it returns false here.
     */
    protected boolean isBlockElement(IElementType iElementType) {
        return false;
    }

    /**
     * Hook that lets the first item of a chunk get the child indent; it returns false here, so
     * only subTagsWrap decides.
     */
    protected boolean isChunkEmpty(ArrayList<Block> localResult) {
        return false;
    }

    /**
     * Blank text nodes give no block and are returned so the caller moves past them. Non-blank
     * text directly inside a tag is first offered to the inherited isChunkEnd. If that does not
     * end the chunk, the text's own children are turned into blocks through buildFromFirstChild.
     * Comments get the same chunk-end check, and all other nodes go to the base implementation.
     */
    @Override
    @Nullable
    protected ASTNode createChildBlock(List<Block> localResult, ASTNode child, Wrap wrap, Alignment alignment, Indent indent) {
        if (child.getElementType() == XmlElementType.XML_TEXT) {
            final PsiElement parent = child.getPsi().getParent();
            if (StringUtils.isBlank(child.getText())) {
                return child;
            }
            if (parent instanceof XmlTag && isChunkEnd(localResult, child, wrap, alignment, indent)) {
                return child;
            }
            return buildFromFirstChild(localResult, child, wrap, alignment);
        } else if (child.getElementType() == XmlElementType.XML_COMMENT) {
            return (isChunkEnd(localResult, child, wrap, alignment, indent)) ? child : super.createChildBlock(localResult, child, wrap, alignment, indent);
        } else {
            return super.createChildBlock(localResult, child, wrap, alignment, indent);
        }
    }

    /**
     * Normal indent when the policy indents the children of this tag, otherwise no indent; it is
     * used for default chunks and for the children of text nodes.
     */
    protected Indent resolveChildIndent() {
        return settings.indentChildrenOf(getXmlTag()) ? Indent.getNormalIndent() : Indent.getNoneIndent();
    }

    @Override
    public Indent getIndent() {
        return indent;
    }

    /**
     * Starts the sibling walk at the first child of a text node.
     */
    private ASTNode buildFromFirstChild(List<Block> localResult, ASTNode node, Wrap globalWrap, Alignment alignment) {
        return buildFromSibling(localResult, node, node.getFirstChildNode(), globalWrap, alignment);
    }

    /**
     * Creates a block for each non-whitespace sibling starting at current, all under node.
     * createChildBlock can return a node elsewhere in the tree. If that node's parent is this
     * tag's own node, it is returned so buildChildren continues from it. Otherwise the walk
     * resumes recursively after it among its parent's children. A null result stops everything and
     * is passed back up.
     */
    private ASTNode buildFromSibling(List<Block> localResult, ASTNode node, ASTNode current, Wrap globalWrap, Alignment alignment) {
        while (current != null) {
            if (!XmlBaseBlock.isWhitespace(current) && current.getTextLength() > 0) {
                current = createChildBlock(localResult, current, globalWrap, alignment, resolveChildIndent());
                if (current == null) {
                    return null;
                }
                if (current.getTreeParent() != node) {
                    if (current.getTreeParent() == myNode) {
                        return current;
                    } else {
                        return buildFromSibling(localResult, current.getTreeParent(), current.getTreeNext(), globalWrap, alignment);
                    }
                }
            }
            current = current.getTreeNext();
        }
        // Returning node makes the caller continue with node's next sibling.
        return node;
    }

    /**
     * Chunk flushed before a tag start or at the end; its children get the policy's child indent.
     */
    private Block createDefaultBlock(ArrayList<Block> localResult) {
        return createBlock(localResult, resolveChildIndent());
    }

    /**
     * The chunk block itself always has no indent relative to this tag; only the indent of its
     * children varies, and subclasses may override this to build another chunk type.
     */
    protected Block createBlock(ArrayList<Block> blockItems, Indent childIndent) {
        return new XmlTextChunkBlock(blockItems, this, Indent.getNoneIndent(), settings, childIndent);
    }

    /**
     * Chunk closed at a tag end or a block element; a null child indent leaves child indents to
     * the blocks inside.
     */
    private Block createChunkBlock(ArrayList<Block> localResult) {
        return createBlock(localResult, null);
    }

    /**
     * Text-element tags keep their spacing as typed. Only a pair of XmlTagChildBlock children gets
     * a computed spacing, and any other pair gets null, which leaves the spacing unspecified.
     */
    @Override
    public Spacing getSpacing(Block child1, @NotNull Block child2) {
        if (isTextElementBlock()) {
            return Spacing.getReadOnlySpacing();
        }
        if (child1 instanceof XmlTagChildBlock) {
            if (child2 instanceof XmlTagChildBlock) {
                return createSpacing((XmlTagChildBlock) child1, (XmlTagChildBlock) child2);
            }
        }
        return null;
    }

    /**
     * The rules are checked in order and the first match wins. Spacing.createSpacing takes min
     * spaces, max spaces, min line feeds, keep line breaks and kept blank lines.
     */
    protected Spacing createSpacing(XmlTagChildBlock child1, XmlTagChildBlock child2) {
        // Whitespace next to CDATA is never changed.
        if (child2.startsWithCDATA() || child1.endsWithCDATA()) {
            return Spacing.getReadOnlySpacing();
        }
        // The profile drives the custom-tag rules below.
        Profile profile = ProfileHolder.getProfile();
        // Rules for when the right-hand child is a custom-spacing tag, chosen by its tag name from
        // the string table.
        if (child2.isCustomSpacingTag()) {
            XmlTag xmlTag = child2.getTag();
            String name = xmlTag.getName();
            // Two specific names are pulled directly against the previous block, with no spaces,
            // no line feed and existing breaks dropped.
            if (name.equals(decodeString(-29388, -27442)) || name.equals(decodeString(-29387, -2360))) {
                return Spacing.createSpacing(0, 0, 0, false, 0);
            } else if (profile.getIfTestSameLine() && name.equals(decodeString(-29391, 3767))) {
                String text = xmlTag.getText();
                int length = text.trim().length();
                if (length < profile.getIfTestSamelineLength()) {
                    return Spacing.createSpacing(0, 0, 0, false, 0);
                } else {
                    return Spacing.createSpacing(0, 0, 1, true, 0);
                }
            } else if (profile.getForeachNoLineBreak()) {
                return Spacing.createSpacing(0, 0, 0, true, 999);
            }
            // Otherwise a custom tag starts on a new line.
            return Spacing.createSpacing(0, 0, 1, false, 0);
        }
        // The same rules apply when the left-hand child is the custom tag, except that the two
        // names pulled tight above are not special here.
        if (child1.isCustomSpacingTag()) {
            XmlTag xmlTag = child1.getTag();
            String name = xmlTag.getName();
            if ((profile.getIfTestSameLine() && name.equals(decodeString(-29391, 3767)))) {
                String text = xmlTag.getText();
                int length = text.trim().length();
                if (length < profile.getIfTestSamelineLength()) {
                    return Spacing.createSpacing(0, 0, 0, false, 0);
                } else {
                    return Spacing.createSpacing(0, 0, 1, true, 0);
                }
            } else if (profile.getForeachNoLineBreak()) {
                return Spacing.createSpacing(0, 0, 0, true, 999);
            }
            return Spacing.createSpacing(0, 0, 1, false, 0);
        }
        // CDATA next to a tag end: option 0 leaves the whitespace as typed, 1 forces no line feed,
        // and 2 forces one. Any other value fails the assertion when assertions are enabled and
        // otherwise acts like 1.
        if ((child1.containsCDATA() && child2.isTagEnd()) || (child1.isTagEnd() && child2.containsCDATA())) {
            int minLineFeeds = 0;
            switch (settings.getWhiteSpaceAroundCDATAOption()) {
                case 0:
                    return Spacing.getReadOnlySpacing();
                case 1:
                    break;
                case 2:
                    minLineFeeds = 1;
                    break;
                default:
                    assert false : decodeString(-29392, 24299);
            }
            return Spacing.createSpacing(0, 0, minLineFeeds, settings.getShouldKeepLineBreaks(),
                    settings.getKeepBlankLines());
        }
        // JSP text keeps its whitespace unless the formatter must change it, using the policy's
        // line-break and blank-line settings.
        if (child2.isJspTextBlock() || child1.isJspTextBlock()) {
            return Spacing.createSafeSpacing(settings.getShouldKeepLineBreaks(), settings.getKeepBlankLines());
        }
        // JSPX text is always put on its own line.
        if (child2.isJspxTextBlock() || child1.isJspxTextBlock()) {
            return Spacing.createSpacing(0, 0, 1, settings.getShouldKeepLineBreaks(), settings.getKeepBlankLines());
        }
        // When the policy keeps whitespace inside this tag, or everywhere, no spacing is changed.
        if (settings.keepWhiteSpacesInsideTag(getXmlTag())) {
            return Spacing.getReadOnlySpacing();
        }
        if (settings.getShouldKeepWhiteSpaces()) {
            return Spacing.getReadOnlySpacing();
        }
        // A child tag that keeps its inner whitespace and already spans lines keeps its spacing as
        // typed. If children are not indented, it is instead placed with no spaces but with its
        // line breaks kept.
        if (child2.startsWithTag()) {
            XmlTag startTag = child2.getStartTag();
            if (settings.keepWhiteSpacesInsideTag(startTag) && startTag.textContains('\n')) {
                if (resolveChildIndent() == Indent.getNoneIndent()) {
                    return Spacing.createSpacing(0, 0, 0, true, settings.getKeepBlankLines());
                }
                return Spacing.getReadOnlySpacing();
            }
        }
        boolean shouldKeepLineBreak;
        // True only when the source had a gap between the two children. For example, child1 ending
        // at offset 10 and child2 starting at 11 gives true, while adjacent ranges give false.
        if (settings.shouldSaveSpacesBetweenTagAndText()) {
            shouldKeepLineBreak = child1.getTextRange().getEndOffset() < child2.getTextRange().getStartOffset();
        } else {
            shouldKeepLineBreak = false;
        }
        // Text followed by text uses the separate keep-line-breaks-in-text setting.
        if (child1.endsWithTextElement() && child2.startsWithTextElement()) {
            return Spacing.createSafeSpacing(settings.getShouldKeepLineBreaksInText(), settings.getKeepBlankLines());
        }
        if (child1.endsWithText()) {
            // The line feed here depends on the whole tag's text range: it is added only if that
            // range contains a line feed.
            if (child1.insertLineFeedAfter()) {
                return Spacing.createDependentLFSpacing(0, 0, getXmlTag().getTextRange(), settings.getShouldKeepLineBreaks(), settings.getKeepBlankLines());
            }
            if (shouldKeepLineBreak) {
                return Spacing.createSafeSpacing(settings.getShouldKeepLineBreaks(), settings.getKeepBlankLines());
            }
            return Spacing.createSpacing(0, 0, 0, settings.getShouldKeepLineBreaks(), settings.getKeepBlankLines());
        }
        // Two adjacent tag ends get no spaces and no forced line feed.
        if (child1.isTagEnd() && child2.isTagEnd()) {
            return Spacing.createSpacing(0, 0, 0, settings.getShouldKeepLineBreaks(), settings.getKeepBlankLines());
        }
        // Before text, existing line breaks are always kept, whatever the policy says.
        if (child2.startsWithText()) {
            if (shouldKeepLineBreak) {
                return Spacing.createSafeSpacing(true, settings.getKeepBlankLines());
            }
            return Spacing.createSpacing(0, 0, 0, true, settings.getKeepBlankLines());
        }
        // After '>' and before a tag, 2 minimum line feeds (one blank line) apply when the policy
        // asks for a break after the tag begin; otherwise none is forced.
        if (child1.isTagEnd() && child2.startsWithTag()) {
            return Spacing.createSpacing(0, 0,
                    settings.insertLineBreakAfterTagBegin(getXmlTag()) ? 2 : 0, true, settings.getKeepBlankLines());
        }
        // A child that asks for a line feed after itself gets at least one.
        if (child1.insertLineFeedAfter()) {
            return Spacing.createSpacing(0, 0, 1, true, settings.getKeepBlankLines());
        }
        // A tag followed by a tag end uses the same blank-line rule as the '>' to tag case.
        if (child1.endsWithTag() && child2.isTagEnd()) {
            return Spacing.createSpacing(0, 0,
                    settings.insertLineBreakAfterTagBegin(getXmlTag()) ? 2 : 0, true, settings.getKeepBlankLines());
        }
        // Fallback when no rule above matches, delegated to the base block.
        return createDefaultSpacing(true, true);
    }

    /**
     * Line-break, blank-line and text-element questions about this block are answered by the
     * policy for this tag.
     */
    @Override
    public boolean shouldInsertLineBreakBeforeTag() {
        return settings.insertLineBreakBeforeTag(getXmlTag());
    }

    @Override
    public int getBlankLinesBeforeTag() {
        return settings.getBlankLinesBeforeTag(getXmlTag());
    }

    @Override
    public boolean shouldRemoveLineBreakBeforeTag() {
        return settings.removeLineBreakBeforeTag(getXmlTag());
    }

    @Override
    public boolean isTextElement() {
        return settings.isTextElement(getXmlTag());
    }

    /**
     * Used when a new child is inserted at newChildIndex. If the block just before that position
     * is an empty chunk, the request is passed to that chunk at its end so the new child joins it.
     * Otherwise the indent follows the policy's indent-children setting, with no alignment.
     */
    @Override
    @NotNull
    public ChildAttributes getChildAttributes(final int newChildIndex) {
        if (isTextBlockBefore(newChildIndex)) {
            final Block childBlock = getSubBlocks().get(newChildIndex - 1);
            return childBlock.getChildAttributes(childBlock.getSubBlocks().size());
        }
        return settings.indentChildrenOf(getXmlTag()) ? new ChildAttributes(Indent.getNormalIndent(), null) :
                new ChildAttributes(Indent.getNoneIndent(), null);
    }

    /**
     * Looks at the sub-block just before the index; indexes past the end give no previous block,
     * so the answer is false.
     */
    private boolean isTextBlockBefore(final int index) {
        final List<Block> subBlocks = getSubBlocks();
        final Block prevBlock = (index - 1 < subBlocks.size()) ? subBlocks.get(index - 1) : null;
        final boolean isTextBlock = prevBlock instanceof XmlTextChunkBlock && ((XmlTextChunkBlock) prevBlock).isChunkEmptyBlock();
        return isTextBlock;
    }

    /**
     * Resolves and caches one entry of the string table. The index comes from the low 16 bits of
     * id combined with a fixed constant. A seed is picked by the low byte of the entry's first
     * character, and the two byte masks come from salt's low and high bytes minus that seed. Even
     * positions use one mask and odd positions the other. After each character is decoded, its
     * mask is rotated and mixed with that character, so each result depends on the earlier
     * characters of the same parity.
     */
    private static String decodeString(int id, int salt) {
        int index = (id ^ 0xffff8d34) & 0xffff;
        if (DECODED_STRINGS[index] == null) {
            char[] chars = ENCODED_STRINGS[index].toCharArray();
            int seed;
            switch (chars[0] & 0xff) {
                case 0: seed = 244; break;
                case 1: seed = 224; break;
                case 2: seed = 196; break;
                case 3: seed = 176; break;
                case 4: seed = 7; break;
                case 5: seed = 36; break;
                case 6: seed = 222; break;
                case 7: seed = 3; break;
                case 8: seed = 248; break;
                case 9: seed = 183; break;
                case 10: seed = 151; break;
                case 11: seed = 108; break;
                case 12: seed = 171; break;
                case 13: seed = 166; break;
                case 14: seed = 221; break;
                case 15: seed = 110; break;
                case 16: seed = 55; break;
                case 17: seed = 145; break;
                case 18: seed = 95; break;
                case 19: seed = 185; break;
                case 20: seed = 165; break;
                case 21: seed = 131; break;
                case 22: seed = 186; break;
                case 23: seed = 99; break;
                case 24: seed = 236; break;
                case 25: seed = 6; break;
                case 26: seed = 91; break;
                case 27: seed = 38; break;
                case 28: seed = 93; break;
                case 29: seed = 100; break;
                case 30: seed = 140; break;
                case 31: seed = 235; break;
                case 32: seed = 11; break;
                case 33: seed = 203; break;
                case 34: seed = 243; break;
                case 35: seed = 64; break;
                case 36: seed = 195; break;
                case 37: seed = 53; break;
                case 38: seed = 124; break;
                case 39: seed = 128; break;
                case 40: seed = 66; break;
                case 41: seed = 59; break;
                case 42: seed = 89; break;
                case 43: seed = 32; break;
                case 44: seed = 9; break;
                case 45: seed = 63; break;
                case 46: seed = 107; break;
                case 47: seed = 115; break;
                case 48: seed = 173; break;
                case 49: seed = 157; break;
                case 50: seed = 232; break;
                case 51: seed = 15; break;
                case 52: seed = 2; break;
                case 53: seed = 129; break;
                case 54: seed = 213; break;
                case 55: seed = 113; break;
                case 56: seed = 163; break;
                case 57: seed = 174; break;
                case 58: seed = 57; break;
                case 59: seed = 30; break;
                case 60: seed = 22; break;
                case 61: seed = 146; break;
                case 62: seed = 194; break;
                case 63: seed = 214; break;
                case 64: seed = 24; break;
                case 65: seed = 82; break;
                case 66: seed = 47; break;
                case 67: seed = 135; break;
                case 68: seed = 155; break;
                case 69: seed = 50; break;
                case 70: seed = 207; break;
                case 71: seed = 164; break;
                case 72: seed = 41; break;
                case 73: seed = 46; break;
                case 74: seed = 210; break;
                case 75: seed = 70; break;
                case 76: seed = 31; break;
                case 77: seed = 126; break;
                case 78: seed = 152; break;
                case 79: seed = 226; break;
                case 80: seed = 86; break;
                case 81: seed = 247; break;
                case 82: seed = 190; break;
                case 83: seed = 254; break;
                case 84: seed = 14; break;
                case 85: seed = 161; break;
                case 86: seed = 141; break;
                case 87: seed = 104; break;
                case 88: seed = 58; break;
                case 89: seed = 215; break;
                case 90: seed = 133; break;
                case 91: seed = 230; break;
                case 92: seed = 246; break;
                case 93: seed = 245; break;
                case 94: seed = 123; break;
                case 95: seed = 90; break;
                case 96: seed = 103; break;
                case 97: seed = 188; break;
                case 98: seed = 102; break;
                case 99: seed = 17; break;
                case 100: seed = 16; break;
                case 101: seed = 187; break;
                case 102: seed = 172; break;
                case 103: seed = 217; break;
                case 104: seed = 197; break;
                case 105: seed = 182; break;
                case 106: seed = 8; break;
                case 107: seed = 149; break;
                case 108: seed = 117; break;
                case 109: seed = 12; break;
                case 110: seed = 98; break;
                case 111: seed = 208; break;
                case 112: seed = 192; break;
                case 113: seed = 1; break;
                case 114: seed = 45; break;
                case 115: seed = 137; break;
                case 116: seed = 179; break;
                case 117: seed = 48; break;
                case 118: seed = 250; break;
                case 119: seed = 237; break;
                case 120: seed = 65; break;
                case 121: seed = 111; break;
                case 122: seed = 153; break;
                case 123: seed = 239; break;
                case 124: seed = 228; break;
                case 125: seed = 60; break;
                case 126: seed = 205; break;
                case 127: seed = 170; break;
                case 128: seed = 5; break;
                case 129: seed = 40; break;
                case 130: seed = 83; break;
                case 131: seed = 200; break;
                case 132: seed = 122; break;
                case 133: seed = 4; break;
                case 134: seed = 167; break;
                case 135: seed = 233; break;
                case 136: seed = 127; break;
                case 137: seed = 204; break;
                case 138: seed = 125; break;
                case 139: seed = 76; break;
                case 140: seed = 240; break;
                case 141: seed = 229; break;
                case 142: seed = 105; break;
                case 143: seed = 21; break;
                case 144: seed = 144; break;
                case 145: seed = 175; break;
                case 146: seed = 191; break;
                case 147: seed = 189; break;
                case 148: seed = 34; break;
                case 149: seed = 255; break;
                case 150: seed = 29; break;
                case 151: seed = 242; break;
                case 152: seed = 10; break;
                case 153: seed = 120; break;
                case 154: seed = 121; break;
                case 155: seed = 114; break;
                case 156: seed = 159; break;
                case 157: seed = 162; break;
                case 158: seed = 201; break;
                case 159: seed = 88; break;
                case 160: seed = 62; break;
                case 161: seed = 28; break;
                case 162: seed = 252; break;
                case 163: seed = 227; break;
                case 164: seed = 27; break;
                case 165: seed = 33; break;
                case 166: seed = 106; break;
                case 167: seed = 132; break;
                case 168: seed = 193; break;
                case 169: seed = 138; break;
                case 170: seed = 253; break;
                case 171: seed = 72; break;
                case 172: seed = 212; break;
                case 173: seed = 148; break;
                case 174: seed = 35; break;
                case 175: seed = 101; break;
                case 176: seed = 84; break;
                case 177: seed = 42; break;
                case 178: seed = 147; break;
                case 179: seed = 37; break;
                case 180: seed = 54; break;
                case 181: seed = 69; break;
                case 182: seed = 218; break;
                case 183: seed = 44; break;
                case 184: seed = 211; break;
                case 185: seed = 202; break;
                case 186: seed = 168; break;
                case 187: seed = 85; break;
                case 188: seed = 25; break;
                case 189: seed = 223; break;
                case 190: seed = 139; break;
                case 191: seed = 71; break;
                case 192: seed = 160; break;
                case 193: seed = 134; break;
                case 194: seed = 112; break;
                case 195: seed = 0; break;
                case 196: seed = 199; break;
                case 197: seed = 209; break;
                case 198: seed = 177; break;
                case 199: seed = 109; break;
                case 200: seed = 94; break;
                case 201: seed = 184; break;
                case 202: seed = 136; break;
                case 203: seed = 19; break;
                case 204: seed = 118; break;
                case 205: seed = 75; break;
                case 206: seed = 180; break;
                case 207: seed = 206; break;
                case 208: seed = 67; break;
                case 209: seed = 87; break;
                case 210: seed = 77; break;
                case 211: seed = 156; break;
                case 212: seed = 219; break;
                case 213: seed = 158; break;
                case 214: seed = 169; break;
                case 215: seed = 13; break;
                case 216: seed = 26; break;
                case 217: seed = 130; break;
                case 218: seed = 231; break;
                case 219: seed = 49; break;
                case 220: seed = 216; break;
                case 221: seed = 234; break;
                case 222: seed = 80; break;
                case 223: seed = 198; break;
                case 224: seed = 116; break;
                case 225: seed = 73; break;
                case 226: seed = 51; break;
                case 227: seed = 61; break;
                case 228: seed = 154; break;
                case 229: seed = 43; break;
                case 230: seed = 181; break;
                case 231: seed = 97; break;
                case 232: seed = 68; break;
                case 233: seed = 220; break;
                case 234: seed = 20; break;
                case 235: seed = 251; break;
                case 236: seed = 78; break;
                case 237: seed = 150; break;
                case 238: seed = 249; break;
                case 239: seed = 238; break;
                case 240: seed = 225; break;
                case 241: seed = 56; break;
                case 242: seed = 241; break;
                case 243: seed = 74; break;
                case 244: seed = 143; break;
                case 245: seed = 18; break;
                case 246: seed = 79; break;
                case 247: seed = 23; break;
                case 248: seed = 92; break;
                case 249: seed = 39; break;
                case 250: seed = 142; break;
                case 251: seed = 96; break;
                case 252: seed = 178; break;
                case 253: seed = 52; break;
                case 254: seed = 81; break;
                default: seed = 119; break;
            }
            // Keeps the mask in 0 to 255: a salt byte of 10 and a seed of 20 give -10, which
            // becomes 246.
            int lowMask = (salt & 0xff) - seed;
            if (lowMask < 0) {
                lowMask += 256;
            }
            int highMask = ((salt & 0xffff) >>> 8) - seed;
            if (highMask < 0) {
                highMask += 256;
            }
            for (int pos = 0; pos < chars.length; pos++) {
                if (pos % 2 == 0) {
                    chars[pos] = (char) (chars[pos] ^ lowMask);
                    // (m >>> 3 | m << 5) & 0xff rotates the 8-bit mask right by 3, so 1 becomes
                    // 32, before the decoded character is XORed in.
                    lowMask = ((lowMask >>> 3 | lowMask << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[pos] = (char) (chars[pos] ^ highMask);
                    highMask = ((highMask >>> 3 | highMask << 5) ^ chars[pos]) & 0xff;
                }
            }
            // Stored interned, so repeated calls for one id return the same instance without
            // decoding again.
            DECODED_STRINGS[index] = new String(chars).intern();
        }
        return DECODED_STRINGS[index];
    }
}
