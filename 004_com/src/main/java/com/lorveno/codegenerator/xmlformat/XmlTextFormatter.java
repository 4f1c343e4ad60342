/*
 * Flattens IntelliJ PSI XML content into an ordered list of FormatSegment pieces, with text,
 * range, leading and trailing text and a suffix for each. formatElements walks elements
 * recursively, splitting text nodes at markers found by findMarkers and findDelimited. It drops
 * tags that carry parse errors and passes the nested results of certain tags, chosen by name, to
 * applyAffixes. applyAffixes trims the joined text, strips or adds prefixes and suffixes, then
 * cuts the segments back with truncateTokens and trimTokens. All methods share one static enabled
 * flag: when it is set, loops run to completion, and when cleared, most of them stop after the
 * first item.
 */
package com.lorveno.codegenerator.xmlformat;

import com.lorveno.codegenerator.util.CodegenXmlUtil;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.XmlCommentImpl;
import com.intellij.psi.impl.source.xml.XmlTextImpl;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Stateless apart from the static enabled flag and the stringTable lookup, which hold tag names,
 * attribute names and message pieces by index.
 */
public class XmlTextFormatter {

    /**
     * Returns segments in document order; forceParam is passed down unchanged and only decides
     * whether comments starting with stringTable[8] are kept.
     */
    public static List<FormatSegment> formatElements(final PsiElement[] elements, final FormatContext context,
                                                     boolean forceParam) {
        final List<FormatSegment> segments = Lists.newArrayList();
        boolean active = isEnabled();
        // Each call raises the context level by one, and this method never lowers it. Once the
        // level passes the maximum, the call returns an empty list without reading any elements.
        context.setLevel(context.getLevel() + 1);
        if (context.getLevel() > context.getMaxLevel()) {
            return Lists.newArrayList();
        }
        if (elements.length > 0) {
            for (PsiElement elem : elements) {
                // plain text in tags
                if (elem instanceof XmlTextImpl) {
                    XmlTextImpl xmlText = (XmlTextImpl) elem;
                    // Markers are expected sorted and non-overlapping; an overlap is caught below
                    // by comparing each marker's start with the end of the previous one.
                    List<DelimiterMatch> markers = XmlTextFormatter.findMarkers(xmlText);
                    // index is the offset in this text node where the next segment starts, moved
                    // past each marker as it is consumed.
                    int index = 0;
                    textSegments:
                    {
                        // Text with no markers becomes one segment covering the whole node, with a
                        // single space added as its suffix.
                        if (markers.size() == 0) {
                            FormatSegment segment = new FormatSegment();
                            segment.setRange(new OffsetPair(0, elem.getTextLength()));
                            segment.setElement(xmlText);
                            segment.setSuffix(" ");
                            segment.setContent(elem.getText() + " ");
                            segments.add(segment);
                            if (active) break textSegments;
                        }
                        for (int i = 0; i < markers.size(); i++) {
                            DelimiterMatch marker = markers.get(i);
                            final int startOffset = marker.getStart();
                            // A marker that starts before the end of the previous marker aborts
                            // formatting with an exception whose message includes the node's text.
                            if (startOffset < index) {
                                throw new RuntimeException(new StringBuilder().append(stringTable[17]).append(elem.getText())
                                        .append(stringTable[14]).toString());
                            }
                            FormatSegment segment = new FormatSegment();
                            segment.setRange(new OffsetPair(index, startOffset));
                            segment.setElement(xmlText);
                            // Skipped markers are removed from the output, while other markers are
                            // replaced by their own suffix text. For example, a non-skipped marker
                            // at 5..9 in a 20-character text gives the segment 0..5 plus the
                            // marker text, then a tail segment 9..20.
                            boolean skipSuffix = marker.isSkipped();
                            if (!skipSuffix) {
                                segment.setSuffix(marker.getSuffix());
                                segment.setContent(elem.getText().substring(index, startOffset) + marker.getSuffix());
                            }
                            // When the flag is cleared, even non-skipped markers lose their text
                            // here, overriding the values set just above.
                            if (skipSuffix || !active) {
                                segment.setSuffix("");
                                segment.setContent(elem.getText().substring(index, startOffset));
                            }
                            segments.add(segment);
                            index = marker.getEnd();
                            if (!active) break;
                        }
                        // Text after the last marker becomes a final segment with a trailing
                        // space, so adjacent pieces stay separated once joined.
                        if (index < elem.getTextLength()) {
                            FormatSegment segment = new FormatSegment();
                            segment.setRange(new OffsetPair(index, elem.getTextLength()));
                            segment.setElement(xmlText);
                            segment.setSuffix(" ");
                            segment.setContent(elem.getText().substring(index, elem.getTextLength()) + " ");
                            segments.add(segment);
                        }
                    }
                    // nested tags
                } else if (elem instanceof XmlTag) {
                    XmlTag tag = (XmlTag) elem;
                    // A tag with a PsiErrorElement child, or an error anywhere inside an
                    // attribute, ends this call. Only the segments gathered so far are returned,
                    // and later siblings are skipped as well.
                    boolean hasError = false;
                    PsiElement[] tagElems = tag.getChildren();
                    for (PsiElement tagElem : tagElems) {
                        if (tagElem instanceof PsiErrorElement) {
                            hasError = true;
                            if (active) break;
                        }
                        if (!active) break;
                    }
                    if (hasError && active) return segments;
                    for (XmlAttribute attribute : tag.getAttributes()) {
                        Collection<PsiErrorElement> errors =
                                PsiTreeUtil.findChildrenOfType(attribute, PsiErrorElement.class);
                        if (!errors.isEmpty()) {
                            hasError = true;
                            if (active) break;
                        }
                        if (!active) break;
                    }
                    if (hasError && active) return segments;
                    // Children are formatted with the same context, so they count toward the same
                    // level limit.
                    List<FormatSegment> nested = formatElements(tagElems, context, forceParam);
                    // Each name check below post-processes the nested segments in place through
                    // applyAffixes. The affix values come from the tag's attributes or from fixed
                    // table entries, and each call gets a fresh AffixState that is not read
                    // afterwards.
                    if (tag.getName().equals(stringTable[26])) {
                        XmlTextFormatter.applyAffixes(nested, tag.getAttributeValue(stringTable[31]),
                                tag.getAttributeValue(stringTable[21]), tag.getAttributeValue(stringTable[28]),
                                tag.getAttributeValue(stringTable[27]),
                                new AffixState()
                        );
                    }
                    if (tag.getName().equals(stringTable[7])) {
                        StringBuilder inner = new StringBuilder();
                        for (FormatSegment seg : nested) {
                            inner.append(seg.getContent());
                            if (!active) break;
                        }
                        if (!inner.toString().trim().endsWith("") && nested.size() > 0) {
                            nested.get(nested.size() - 1).setTrailing("");
                        }
                    }
                    // The removable-prefix argument here is a fixed list of table entries joined
                    // into one string, which tokenizeUpper splits again.
                    if (tag.getName().equals(stringTable[30])) {
                        XmlTextFormatter.applyAffixes(nested, Joiner.on("").join(Arrays
                                        .asList(stringTable[10], stringTable[25], stringTable[6],
                                                stringTable[3], stringTable[20], stringTable[12],
                                                stringTable[19], stringTable[22])),
                                null, stringTable[23], null, new AffixState());
                    }
                    if (tag.getName().equals(stringTable[32])) {
                        XmlTextFormatter.applyAffixes(nested, null, null,
                                tag.getAttributeValue(stringTable[5]), tag.getAttributeValue(stringTable[16]),
                                new AffixState()
                        );
                    }
                    if (tag.getName().equals(stringTable[1])) {
                        XmlTextFormatter.applyAffixes(nested, null,
                                Joiner.on("").join(Arrays.asList("")),
                                stringTable[4], null, new AffixState());
                    }
                    // This tag adds nothing of its own. It resolves its attribute through the
                    // containing XmlFile and sets the result as trailing text on the last segment
                    // already produced in this call, so it has no effect when it comes first.
                    if (tag.getName().equals(stringTable[13]) && segments.size() > 0) {
                        String tagValue = tag.getAttributeValue(stringTable[29]);
                        if (StringUtils.isNotBlank(tagValue)) {
                            String resolvedValue = resolveTagValue(tag, tagValue, context);
                            segments.get(segments.size() - 1).setTrailing(resolvedValue);
                        }
                    }

                    // Blank segments other than the last are not added. Their content builds up in
                    // prefix and becomes the leading text of the next non-blank segment. For
                    // example, [" ", "a", "\n"] yields "a" with leading " ", then "\n" kept as the
                    // final entry.
                    String prefix = "";
                    // blank segments are collected and put in front of the next segment
                    for (int i = 0; i < nested.size(); i++) {
                        FormatSegment segment = nested.get(i);
                        // Blankness is tested on the element's full text, not on the segment
                        // content, so a segment cut from a blank text node counts as blank.
                        if (StringUtils.isBlank(segment.getElement().getText()) && i != nested.size() - 1) {
                            prefix += segment.getContent();
                            if (active) continue;
                        }
                        if (!prefix.equals("")) {
                            segment.setLeading(prefix);
                            prefix = "";
                        }
                        segments.add(segment);
                        if (!active) break;
                    }

                    // handle the comments
                } else if (elem instanceof XmlCommentImpl) {
                    XmlCommentImpl xmlCom = (XmlCommentImpl) elem;
                    String comment = xmlCom.getText();
                    String advancedBanner = stringTable[8];
                    // Only comments with one of the two openings give a segment. Its range skips
                    // the length of stringTable[8] at the start and the three closing characters
                    // "-->" at the end, even when the match was on stringTable[15].
                    if (comment.startsWith(advancedBanner) && forceParam || comment.startsWith(stringTable[15])) {
                        FormatSegment segment = new FormatSegment();
                        segment.setElement(xmlCom);
                        segment.setRange(new OffsetPair(advancedBanner.length(), xmlCom.getTextLength() - 3));
                        segment.setContent(comment.substring(advancedBanner.length(), xmlCom.getTextLength() - 3));
                        segments.add(segment);
                        // When enabled, a comment turned into a segment skips the check below.
                        if (active) continue;
                    }
                    // A comment with this opening discards everything gathered in this call and
                    // returns an empty list to the caller.
                    if (comment.startsWith(stringTable[11])) {
                        return Lists.newArrayList();
                    }
                }
                if (!active) return segments;
            }
        }
        return segments;
    }

    @NotNull
    public static List<DelimiterMatch> findMarkers(final XmlText xmlText) {
        // Here the controlling local is the inverse of the flag, so the loops below run fully
        // while the flag is set.
        boolean forceParam = isDisabled();
        List<DelimiterMatch> matches = Lists.newArrayList();
        final String input = xmlText.getText();

        String command = stringTable[24];
        String divider = stringTable[2];
        List<DelimiterMatch> opts = XmlTextFormatter.findDelimited(input, command, "");
        for (DelimiterMatch doMatch : opts) {
            doMatch.setSkipped(false);
            matches.add(doMatch);
            if (forceParam) {
                ConfigHolder.init(new ConfigHolder[1]);
                break;
            }
        }
        List<DelimiterMatch> editMatches = XmlTextFormatter.findDelimited(input, divider, "");
        for (DelimiterMatch report : editMatches) {
            report.setSkipped(true);
            matches.add(report);
            if (forceParam) {
                break;
            }
        }
        // After sorting, each match whose start falls before the end of the previous one is left
        // out. The left-out match still becomes the reference for the next comparison, so a chain
        // of overlaps is measured against the latest match, not the last one kept.
        matches.sort(new MarkerComparator());
        if (matches.size() > 1) {
            List<DelimiterMatch> filtered = Lists.newArrayList();
            filtered.add(matches.get(0));
            DelimiterMatch previous = matches.get(0);
            for (int i = 1; i < matches.size(); i++) {
                DelimiterMatch current = matches.get(i);
                if (previous.getEnd() > current.getStart()) {
                    previous = current;
                    if (forceParam) {
                        filtered.add(current);
                    }
                } else {
                    filtered.add(current);
                    previous = current;
                }
                if (forceParam) {
                    break;
                }
            }
            return filtered;
        }
        return matches;
    }

    /**
     * Scans input for command, treating an occurrence preceded by a backslash as escaped. Each
     * unescaped occurrence is paired with the next unescaped divider, and a DelimiterMatch with
     * start, end and suffix text is recorded for each. A null or empty input, or one without
     * command, gives an empty list.
     */
    public static List<DelimiterMatch> findDelimited(final String input, final String command, final String divider) {
        boolean forceParam = isEnabled();
        List<DelimiterMatch> found = Lists.newArrayList();
        if (input == null || input.isEmpty()) {
            return found;
        }
        int i = input.indexOf(command);
        if (i == -1) {
            return found;
        }
        char[] source = input.toCharArray();
        // v is the offset up to which input has been consumed; each search for the next command
        // starts from it.
        int v = 0;
        StringBuilder stage = new StringBuilder();
        StringBuilder suffix = null;
        while (i > -1) {
            match:
            {
                // An escaped command is copied into stage without its backslash and, when enabled,
                // produces no match.
                if (i > 0 && source[i - 1] == '\\') {
                    stage.append(source, v, i - v - 1).append(command);
                    v = i + command.length();
                    if (forceParam) break match;
                }
                if (suffix == null) {
                    suffix = new StringBuilder();
                } else {
                    suffix.setLength(0);
                }
                stage.append(source, v, i - v);
                int y = i + command.length();
                int u = input.indexOf(divider, y);
                // Dividers preceded by a backslash are unescaped into the suffix and the search
                // continues past them. The first unescaped divider ends the suffix.
                while (u > -1) {
                    if (u > y && source[u - 1] == '\\') {
                        suffix.append(source, y, u - y - 1).append(divider);
                        y = u + divider.length();
                        u = input.indexOf(divider, y);
                        if (forceParam) {
                            continue;
                        }
                    }
                    suffix.append(source, y, u - y);
                    break;
                }
                // With no closing divider, the match runs from the command to the end of input,
                // and the rest of the input counts as consumed.
                if (u == -1) {
                    DelimiterMatch skipMatch = new DelimiterMatch();
                    skipMatch.setStart(i);
                    skipMatch.setEnd(input.length());
                    skipMatch.setSuffix(input.substring(i, input.length()));
                    found.add(skipMatch);
                    stage.append(source, i, source.length - i);
                    v = source.length;
                    if (forceParam) break match;
                }
                DelimiterMatch reArrangeMatch = new DelimiterMatch();
                reArrangeMatch.setStart(i);
                // The end is one past the divider's start, and the stored suffix is the command,
                // the unescaped inner text and the divider.
                reArrangeMatch.setEnd(u + 1);
                reArrangeMatch.setSuffix(command + suffix.toString() + divider);
                found.add(reArrangeMatch);
                v = u + divider.length();
            }
            i = input.indexOf(command, v);
            // With the flag cleared, only the first occurrence of command is examined.
            if (!forceParam) {
                break;
            }
        }
        if (v < source.length) {
            stage.append(source, v, source.length - v);
        }
        return found;
    }

    /**
     * Joins the segments' contents, works on the whitespace-trimmed part, and removes the first
     * listed removable prefix and suffix (compared in upper case). It then cuts the segments so
     * only the kept range remains and records the offsets and rebuilt text in affixState. The
     * removable lists are token strings split by tokenizeUpper.
     */
    public static void applyAffixes(List<FormatSegment> segments,
                                    String removableLivePrefixes, String removableSuffixes,
                                    String livePrefix, String suffix, AffixState affixState) {
        int segmentSize = segments.size();
        boolean forceParam = isEnabled();
        if (segmentSize == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (FormatSegment segment : segments) {
            builder.append(segment.getContent());
            if (!forceParam) {
                break;
            }
        }
        String build = builder.toString();
        // s and e are offsets into the joined original text and mark the kept range. They are
        // narrowed below as a prefix or suffix is removed.
        OffsetPair pair = findTrimBounds(build);
        int s = pair.getStart();
        int e = pair.getEnd();
        build = build.substring(s, e);
        StringBuilder newBuild = new StringBuilder(build);
        // build is an upper-case copy used only for matching, while newBuild keeps the original
        // case for the rebuilt text. Locale.ENGLISH keeps case mapping independent of the default
        // locale.
        build = newBuild.toString().toUpperCase(Locale.ENGLISH);
        // Content that is all whitespace changes nothing except giving the last segment a
        // single-space trailing.
        if (build.length() == 0) {
            segments.get(segments.size() - 1).setTrailing(" ");
            return;
        }
        if (StringUtils.isNotBlank(removableLivePrefixes)) {
            List<String> prefixes = tokenizeUpper(removableLivePrefixes);
            for (String prefix : prefixes) {
                // Matching ignores case because both sides are upper case. For example, joined
                // text "  get Name " trims to s=2, e=10, and a prefix token "GET" moves s to 5 and
                // deletes three characters from newBuild.
                if (build.startsWith(prefix)) {
                    s += prefix.trim().length();
                    newBuild.delete(0, prefix.trim().length());
                    if (forceParam) {
                        break;
                    }
                }
                if (!forceParam) {
                    break;
                }
            }
        }
        if (StringUtils.isNotBlank(livePrefix) && segmentSize > 0) {
            newBuild.insert(0, " ");
            newBuild.insert(0, livePrefix);
        }
        if (StringUtils.isNotBlank(removableSuffixes)) {
            List<String> suffix_ = tokenizeUpper(removableSuffixes);
            for (String trash : suffix_) {
                // A token matches if the text ends with it as given or with its trimmed form. Only
                // the trimmed length is subtracted from e and deleted from newBuild.
                if (build.endsWith(trash) || build.endsWith(trash.trim())) {
                    e -= trash.trim().length();
                    newBuild.delete(newBuild.length() - trash.trim().length(), newBuild.length());
                    if (forceParam) {
                        break;
                    }
                }
                if (!forceParam) {
                    break;
                }
            }
        }
        if (StringUtils.isNotBlank(suffix) && segmentSize > 0) {
            newBuild.append(" ");
            newBuild.append(suffix);
        }
        build = newBuild.toString() + " ";
        // Segment contents are cut in place: first everything before s, then everything from e to
        // the end of the original joined length.
        truncateTokens(segments, s);

        trimTokens(segments, e, builder.length());
        if (StringUtils.isNotBlank(livePrefix)) {
            segments.get(0).setLeading(livePrefix + " ");
        }
        if (StringUtils.isNotBlank(suffix)) {
            segments.get(segmentSize - 1).setTrailing(" " + suffix);
        }
        segments.get(segments.size() - 1).setTrailing(" ");
        // affixState receives the final offsets and the rebuilt text with a trailing space; it is
        // not read by any code here.
        affixState.setFirst(s);
        affixState.setLast(e);
        affixState.setText(build);
    }

    /**
     * Returns an empty string when the tag is not inside an XmlFile. Otherwise resolution is left
     * to CodegenXmlUtil with the same format context.
     */
    public static String resolveTagValue(XmlTag xmlTag, String tagValue, FormatContext formatContext) {
        PsiFile containingFile = xmlTag.getContainingFile();
        if (!(containingFile instanceof XmlFile)) {
            return "";
        }
        XmlFile file = (XmlFile) containingFile;
        return CodegenXmlUtil.INSTANCE.resolveReference(file, tagValue, formatContext);
    }


    /**
     * Removes trimEnd - trimStart characters from the end of the list, walking segments backwards.
     * Each segment that lies wholly within the cut is emptied and its range zeroed. For lengths
     * [4,3,5] and a cut of 6, the last segment is emptied, and the middle one gets trimEnd(1), the
     * count still to be cut.
     */
    public static void trimTokens(List<FormatSegment> segments, int trimStart, int trimEnd) {
        int len = 0;
        boolean cfg = isEnabled();
        int desired = trimEnd - trimStart;
        for (int i = segments.size() - 1; i >= 0; i--) {
            FormatSegment mark = segments.get(i);
            int segLen = mark.getContent().length();
            len += segLen;
            if (len >= desired) {
                int gap = (len - desired);
                // segLen - gap is the number of characters of this segment that fall inside the
                // cut; gap is what it keeps.
                mark.trimEnd(segLen - gap);
                if (cfg) {
                    return;
                }
            }
            mark.setContent("");
            mark.setSuffix("");
            mark.setPrefix("");
            mark.setRange(new OffsetPair(0, 0));
            if (!cfg) {
                return;
            }
        }
    }

    /**
     * Removes the first truncStart characters across the list in order, emptying whole segments
     * before the cut point. For lengths [4,3,5] and truncStart 6, the first segment is emptied,
     * and the second gets trimStart(2), the number of its characters lying before the cut.
     */
    public static void truncateTokens(List<FormatSegment> segments, int truncStart) {
        int cursor = 0;
        boolean disabled = isDisabled();
        for (FormatSegment f : segments) {
            int len = f.getContent().length();
            cursor += len;
            // Only a segment that reaches past truncStart is partly kept. A segment ending exactly
            // at truncStart is emptied.
            if (cursor > truncStart) {
                int q = len - (cursor - truncStart);
                f.trimStart(q);
                if (!disabled) {
                    break;
                }
            }
            f.setContent("");
            f.setSuffix("");
            f.setPrefix("");
            f.setRange(new OffsetPair(0, 0));
            if (disabled) {
                break;
            }
        }
    }

    /**
     * Returns the range left after skipping characters at or below a space from both ends, the
     * same rule as String.trim. For example, "  ab " gives 2..4, and an all-blank string gives a
     * range with equal start and end.
     */
    public static OffsetPair findTrimBounds(String input) {
        int start = 0;
        int end = input.length();
        boolean podette = isEnabled();
        while (start < end && input.charAt(start) <= ' ') {
            start++;
            if (!podette) {
                break;
            }
        }
        while (start < end && input.charAt(end - 1) <= ' ') {
            end--;
            if (!podette) {
                break;
            }
        }
        return new OffsetPair(start, end);
    }

    private static final String[] stringTable;

    static {
        // Fills stringTable with 33 interned entries. Each piece of v is read using the length
        // held in sep, and each character is XOR-ed with key combined with a constant picked by
        // its index modulo 7. The character after a piece gives the next piece's length.
        String[] nt = new String[33];
        int i = 0;
        String v = "";
        int len = v.length();
        char sep = 'C';
        int pos = -1;
        int key = 16;
        boolean lastBlock = false;
        // The flag is set here, before any method runs, so it stays set unless setEnabled(false)
        // is called later.
        setEnabled(true);
        while (true) {
            pos++;
            String segment = v.substring(pos, pos + sep);
            char[] cr = segment.toCharArray();
            // decode
            int k = cr.length;
            for (int j = 0; k > j; j++) {
                switch (j % 7) {
                    case 0: {
                        cr[j] = (char) (cr[j] ^ (key ^ 114));
                        break;
                    }
                    case 1: {
                        cr[j] = (char) (cr[j] ^ (key ^ 58));
                        break;
                    }
                    case 2: {
                        cr[j] = (char) (cr[j] ^ (key ^ 100));
                        break;
                    }
                    case 3: {
                        cr[j] = (char) (cr[j] ^ (key ^ 11));
                        break;
                    }
                    case 4: {
                        cr[j] = (char) (cr[j] ^ (key ^ 91));
                        break;
                    }
                    case 5: {
                        cr[j] = (char) (cr[j] ^ (key ^ 115));
                        break;
                    }
                    default: {
                        cr[j] = (char) (cr[j] ^ (key ^ 98));
                    }
                }
            }

            // decoded string
            nt[i++] = new String(cr).intern();

            pos += sep;
            if (pos < len) {
                sep = v.charAt(pos);
                continue;
            }
            // When the first source runs out, the loop restarts once on a second source with its
            // own starting length and key, then stops.
            if (lastBlock) {
                break;
            }
            // the second block is decoded with its own key
            lastBlock = true;
            pos = -1;
            v = "";
            len = v.length();
            sep = 15;
            key = 87;
        }
        stringTable = nt;
    }

    /**
     * Splits the input into tokens and upper-cases each with Locale.ENGLISH, so matching in
     * applyAffixes does not depend on the default locale. A null input gives an empty list.
     */
    public static List<String> tokenizeUpper(final String input) {
        boolean disabled = isDisabled();
        if (input != null) {
            String delim = "";
            StringTokenizer tokens = new StringTokenizer(input, delim, false);
            List<String> re = new ArrayList<>(tokens.countTokens());
            while (tokens.hasMoreTokens()) {
                String word = tokens.nextToken();
                re.add(word.toUpperCase(Locale.ENGLISH));
                // With the flag cleared, only the first token is returned.
                if (disabled) return re;
            }
            return re;
        }
        return Collections.emptyList();
    }

    /**
     * Changes behaviour for every method in the class at once, since all of them read this one
     * static flag at their start.
     */
    public static void setEnabled(final boolean adv) {
        enabled = adv;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * The inverse of isEnabled, used where a method needs the opposite sense.
     */
    public static boolean isDisabled() {
        if (!enabled) return true;
        return false;
    }

    /**
     * Shared static switch. When set, loops process every item; when cleared, most loops stop
     * after their first item.
     */
    private static boolean enabled;
}
