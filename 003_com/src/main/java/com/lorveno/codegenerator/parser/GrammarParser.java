/*
 * Builds an IntelliJ PSI tree from a token stream with recursive-descent rule methods. Each rule
 * checks a recursion guard, opens a marker section, matches tokens or calls sub-rules, and closes
 * the section with an element type and a success flag. Control runs from parse or parseLight
 * through parseRoot into parseBlock, and from there down the rule chain. Every rule first reads
 * DomainObjectPool.getInstances(). A null result runs the full rule; a non-null result takes a
 * shortened branch. Guard and debug names come from decodeString, which expands entries of a
 * string table that the static initializer unpacks once.
 */
package com.lorveno.codegenerator.parser;

import com.lorveno.codegenerator.lang.ElementTypes;
import com.lorveno.codegenerator.myconfigurable.DomainObject;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LightPsiParser;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

import kotlin.TypeCastException;

/**
 * The class implements both PsiParser and LightPsiParser, so the platform can ask for a finished
 * ASTNode through parse or only for the marker stream through parseLight. The rule methods are
 * static and take the current nesting level. Each passes level + 1 to its sub-rules, so the level
 * grows by one with every step of descent. That level is what each rule hands to recursion_guard_.
 */
public class GrammarParser implements PsiParser, LightPsiParser {
    /**
     * Encoded entries written once by the static initializer. decodeString reads an entry by index
     * and never writes to this array.
     */
    private static final String[] rawStrings;
    /**
     * Per-index cache of decoded strings with 35 slots, matching the raw table. A null slot means
     * that entry has not been decoded yet.
     */
    private static final String[] decodedStrings;

    // Unpacks the encoded string table used by decodeString.
    static {
        // Up to 35 entries are stored in order. count is the next free slot, and every stored
        // chunk advances it by one.
        String[] table = new String[35];
        int count = 0;
        // packed is the current encoded segment, and packedLength bounds how far offset may move
        // before the next segment or the end is reached.
        String packed = "";
        int packedLength = ""
                .length();
        // Length of the first chunk. The length of each later chunk is read from the packed char
        // that directly follows the chunk before it.
        char chunkLength = '\u0017';
        // offset starts at -1 and is advanced by one before the substring, so the first chunk
        // starts at index 0.
        int offset = -1;
        outer: while (true) {
            // XOR seed for the first segment. The second segment switches to 26 at the point where
            // it is loaded.
            int seed = 39;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            // pass -1 sends finished chunks of the first segment to the default branch. The second
            // segment sets pass to 0, and its branch ends the whole initializer.
            int pass = -1;
            while (true) {
                int mode = pass;
                int modeCopy = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int bufferKey = seed;
                int state;
                // The loop alternates two states. State 0 XORs one char, and state 1 checks
                // whether every char of the chunk has been processed.
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = bufferKey;
                        limit = limitCopy;
                        // Once position reaches the chunk length, the XORed buffer becomes a
                        // finished table entry.
                        if (limitCopy <= position) {
                            // Interning makes equal decoded values share one String instance.
                            String value = new String(buffer).intern();
                            int limitSnapshot = limit;
                            switch (mode) {
                                // This is the second-segment branch. It stores the entry and, if
                                // more chunks remain, reads the next chunk length from the char at
                                // the new offset.
                                case 0:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    // The tables are published only after the last chunk of the
                                    // second segment, so rawStrings and decodedStrings are both
                                    // assigned before the class is usable.
                                    rawStrings = table;
                                    decodedStrings = new String[35];
                                    break outer;
                                default:
                                    // This is the first-segment branch. While chunks remain, it
                                    // reads the next length and restarts the outer loop with seed
                                    // 39.
                                    table[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    // When the first segment is exhausted, the second segment is
                                    // loaded. Its first chunk length is the char value 13 ('\r'),
                                    // and offset is reset to -1 so that chunk starts at 0.
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\r';
                                    offset = -1;
                                    break;
                            }
                            // The second segment uses seed 26 and pass 0, so its finished chunks
                            // go to case 0.
                            seed = 26;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int xorKey = bufferKey;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char[] targetCopy = target;
                        int targetIndexCopy = targetIndex;
                        int xorKeyCopy = xorKey;
                        char original = target[targetIndex];
                        int mask;
                        // The mask cycles with position % 7, so every seventh char reuses the same
                        // mask. For example, position 9 gives 9 % 7 = 2 and mask 91, so that char
                        // becomes original ^ (seed ^ 91).
                        switch (position % 7) {
                            case 0:
                                mask = 124;
                                break;
                            case 1:
                                mask = 102;
                                break;
                            case 2:
                                mask = 91;
                                break;
                            case 3:
                                mask = 98;
                                break;
                            case 4:
                                mask = 55;
                                break;
                            case 5:
                                mask = 59;
                                break;
                            default:
                                mask = 103;
                                break;
                        }
                        targetCopy[targetIndexCopy] = (char) (original ^ (xorKeyCopy ^ mask));
                        // position advances after each char, and that drives both the mask choice
                        // and the end-of-chunk test.
                        position++;
                        // With a nonzero seed, one char is handled per step before control returns
                        // to the limit check in state 1.
                        if (bufferKey != 0) {
                            state = 1;
                            break;
                        }
                        xorKey = bufferKey;
                        target = buffer;
                        targetIndex = bufferKey;
                    }
                }
            }
        }
    }

    @Override
    public ASTNode parse(final IElementType root, final PsiBuilder psiBuilder) {
        parseLight(root, psiBuilder);
        DomainObjectPool.getInstances();
        try {
            final ASTNode treeBuilt = psiBuilder.getTreeBuilt();
            // When DomainObject.getFlag() is still null after the build, a fresh two-element array
            // is handed to setInstances. Rule methods that later read getInstances() may then take
            // their shortened branches.
            if (DomainObject.getFlag() == null) {
                DomainObjectPool.setInstances(new DomainObject[2]);
            }
            return treeBuilt;
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
    }

    @Override
    public void parseLight(final IElementType root, final PsiBuilder psiBuilder) {
        // All later calls use the builder that adapt_builder_ returns, not the psiBuilder
        // argument. It receives the root type and this parser.
        final PsiBuilder adapt_builder_ = DomainObjectPool.adapt_builder_(root, psiBuilder, this, null);
        // Opens the root section at level 0 with modifier 1.
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(adapt_builder_, 0, 1, null);
        // Reads the pool instances before parsing, so the flag step below depends on the state at
        // entry, not on anything the rules change.
        final DomainObject[] instances = DomainObjectPool.getInstances();
        // parseRoot runs outside the try block. Only the section close and the flag update are
        // wrapped.
        final boolean parseRoot = this.parseRoot(root, adapt_builder_);
        try {
            // Closes the root section with the root type and the result of parseRoot, passing true
            // and DomainObjectPool.TRUE_CONDITION as the remaining arguments.
            DomainObjectPool.exit_section_(adapt_builder_, 0, enter_section_, root, parseRoot, true, DomainObjectPool.TRUE_CONDITION);
            if (instances != null) {
                // The flag is set only when instances were non-null at entry. Its value comes from
                // decodeString.
                DomainObject.setFlag(decodeString(-16566, -12502));
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
    }

    /**
     * Starts descent at level 0. The method is protected and non-static, so a subclass can replace
     * the root rule while parseLight stays the same.
     */
    protected boolean parseRoot(final IElementType root, final PsiBuilder psiBuilder) {
        return parseRootAt(root, psiBuilder, 0);
    }

    /**
     * The root type is not used here. Descent goes straight into parseBlock at level + 1, so the
     * block rule runs at level 1 from parseRoot.
     */
    static boolean parseRootAt(final IElementType root, final PsiBuilder psiBuilder, final int level) {
        return parseBlock(psiBuilder, level + 1);
    }

    /**
     * Matches BLOCK_START, then alternatives, an optional term, repeated items and BLOCK_END, in
     * that order. The opening token acts as a pin for the rest of the sequence.
     */
    static boolean parseBlock(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            // The guard runs whatever the instances value is. If it returns false, the rule fails
            // before any marker is opened.
            if (!DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16561, 29109))) {
                return false;
            }
            // BLOCK_START is checked before a section is opened, so a mismatch fails without
            // touching the builder.
            if (instances == null && !DomainObjectPool.nextTokenIs(psiBuilder, ElementTypes.BLOCK_START)) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        // Opens a section at this level with modifier 0. It is closed by the exit_section_ call at
        // the end, with both result and pinned.
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder, level, 0);
        // pinned records whether BLOCK_START was consumed. Everything after it is judged against
        // this flag.
        final boolean pinned = DomainObjectPool.consumeToken(psiBuilder, ElementTypes.BLOCK_START);
        boolean result = pinned;
        // with the pool instances set, only the first token decides the result
        if (instances == null) {
            // The first part uses result, which still equals pinned at this point. Its outcome
            // passes through report_error_ before joining the chain.
            result = result && DomainObjectPool.report_error_(psiBuilder, parseAlternatives(psiBuilder, level + 1));
            // In the form pinned && part && result, the part runs whenever the block is pinned,
            // even if an earlier part failed. Parsing therefore continues past an error, and
            // result stays true only if every part succeeded.
            result = pinned && DomainObjectPool.report_error_(psiBuilder, parseOptionalTerm(psiBuilder, level + 1)) && result;
            result = pinned && DomainObjectPool.report_error_(psiBuilder, parseRepeated(psiBuilder, level + 1)) && result;
            // The closing token is matched last. If it is missing, only result turns false; pinned
            // still holds.
            result = pinned && DomainObjectPool.consumeToken(psiBuilder, ElementTypes.BLOCK_END) && result;
        }
        // No predicate is passed as the last argument, unlike parseDeclaration, which passes
        // parseNotPredicate.
        DomainObjectPool.exit_section_(psiBuilder, level, enter_section_, result, pinned, null);
        // Example: BLOCK_START is present but BLOCK_END is missing. Then result is false and
        // pinned is true, so the method still returns true, and the caller cannot backtrack past
        // the opened block.
        return result || pinned;
    }

    /**
     * Ordered choice between parseChoice and parseAssignment. The second alternative is tried only
     * when the first fails, and the section passes no element type of its own.
     */
    private static boolean parseAlternatives(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (instances == null && !DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16562, -18776))) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder);
        boolean result = parseChoice(psiBuilder, level + 1);
        // With non-null instances, the method returns the result of parseChoice directly, and the
        // assignment alternative is never tried.
        if (instances != null) {
            return result;
        }
        if (!result) {
            // A choice needs a leading NAME and an assignment needs GROUP_START, so input that
            // starts with GROUP_START fails the choice and is matched here.
            result = parseAssignment(psiBuilder, level + 1);
        }
        DomainObjectPool.exit_section_(psiBuilder, enter_section_, null, result);
        return result;
    }

    /**
     * Sequence of parseRef followed by parseSkipped. The second step runs only if the reference
     * matched and instances are null.
     */
    private static boolean parseChoice(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (instances == null && !DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16568, 31733))) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder);
        boolean result = parseRef(psiBuilder, level + 1);
        if (instances == null) {
            result = result && parseSkipped(psiBuilder, level + 1);
        }
        DomainObjectPool.exit_section_(psiBuilder, enter_section_, null, result);
        return result;
    }

    /**
     * Optional wrapper around parseTail. After the guard passes, it returns true whatever
     * parseTail returned, so a missing tail never fails the enclosing choice.
     */
    private static boolean parseSkipped(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            final boolean recursion_guard_ = DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16574, -32537));
            // With non-null instances, the guard result alone decides, and parseTail is not
            // called.
            if (instances != null) {
                return recursion_guard_;
            }
            if (!recursion_guard_) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        parseTail(psiBuilder, level + 1);
        return true;
    }

    /**
     * Wraps parseKeywordSeq in a section without an element type and returns that rule's result
     * unchanged.
     */
    private static boolean parseTail(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (instances == null && !DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16518, -16250))) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder);
        final boolean parseKeywordSeq = parseKeywordSeq(psiBuilder, level + 1);
        DomainObjectPool.exit_section_(psiBuilder, enter_section_, null, parseKeywordSeq);
        return parseKeywordSeq;
    }

    /**
     * Optional wrapper like parseSkipped, this time around parseTermWrapper. A missing term still
     * yields true once the guard passes.
     */
    private static boolean parseOptionalTerm(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            final boolean recursion_guard_ = DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16556, 17361));
            if (instances != null) {
                return recursion_guard_;
            }
            if (!recursion_guard_) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        parseTermWrapper(psiBuilder, level + 1);
        return true;
    }

    /**
     * Wraps parseTermOpt in a section without an element type and passes its result through.
     */
    private static boolean parseTermWrapper(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (instances == null && !DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16560, 29027))) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder);
        final boolean parseTermOpt = parseTermOpt(psiBuilder, level + 1);
        DomainObjectPool.exit_section_(psiBuilder, enter_section_, null, parseTermOpt);
        return parseTermOpt;
    }

    /**
     * Builds a DECLARATION node from a keyword, DECLARATION_DELIMITER and a type list. The keyword
     * is the pin, and parseNotPredicate is passed to exit_section_ as the final argument.
     */
    public static boolean parseDeclaration(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (instances == null && !DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16551, -2072))) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        // The section carries the DECLARATION type and a decoded debug name.
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder, level, 0, ElementTypes.DECLARATION, decodeString(-16565, -6519));
        // Once the keyword matches, the method returns true even if the delimiter or the type list
        // is missing.
        final boolean pinned = parseKeywordOnly(psiBuilder, level + 1);
        boolean result = pinned;
        if (instances == null) {
            // The delimiter result passes through report_error_ before joining the chain.
            result = result && DomainObjectPool.report_error_(psiBuilder, DomainObjectPool.consumeToken(psiBuilder, ElementTypes.DECLARATION_DELIMITER));
            // The type list is tried whenever the keyword matched, even if the delimiter was
            // missing, so a declaration without a delimiter still gets a parsed type list.
            result = pinned && parseTypeList(psiBuilder, level + 1) && result;
        }
        // parseNotPredicate succeeds only when the next token is neither BLOCK_END nor SEPARATOR.
        DomainObjectPool.exit_section_(psiBuilder, level, enter_section_, result, pinned, GrammarParser::parseNotPredicate);
        return result || pinned;
    }

    /**
     * Consumes a single NAME token and wraps it as a KEYWORD node. nextTokenIs checks NAME first,
     * so a mismatch fails before any section is opened.
     */
    public static boolean parseKeywordOnly(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (!DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16517, 7289))) {
                return false;
            }
            if (instances == null && !DomainObjectPool.nextTokenIs(psiBuilder, ElementTypes.NAME)) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder);
        final boolean consumeToken = DomainObjectPool.consumeToken(psiBuilder, ElementTypes.NAME);
        DomainObjectPool.exit_section_(psiBuilder, enter_section_, ElementTypes.KEYWORD, consumeToken);
        return consumeToken;
    }

    /**
     * Builds a TYPE_LIST from either an expression or a single VALUE token.
     */
    public static boolean parseTypeList(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (!DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16555, -3001))) {
                return false;
            }
            // The lookahead check is given a decoded name plus NAME and VALUE, the tokens the two
            // alternatives can start with.
            if (instances == null && !DomainObjectPool.nextTokenIs(psiBuilder, decodeString(-16545, -18301), ElementTypes.NAME, ElementTypes.VALUE)) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder, level, 0, ElementTypes.TYPE_LIST, decodeString(-16545, -18301));
        // parseExpression needs a leading NAME. If the next token is VALUE, parseExpression fails
        // its nextTokenIs check, and consumeToken(VALUE) then matches.
        boolean result = parseExpression(psiBuilder, level + 1);
        if (instances != null) {
            return result;
        }
        if (!result) {
            result = DomainObjectPool.consumeToken(psiBuilder, ElementTypes.VALUE);
        }
        // The section closes with false in the pinned position, because neither alternative pins.
        DomainObjectPool.exit_section_(psiBuilder, level, enter_section_, result, false, null);
        return result;
    }

    /**
     * Negative lookahead around parseOptionalSign. With null instances it inverts that result: a
     * next token of BLOCK_END or SEPARATOR yields false, and any other token yields true.
     */
    static boolean parseNotPredicate(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (instances == null && !DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16563, 1341))) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        // 16 opens a negative lookahead section
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder, level, 16);
        // The sign result is negated only when instances are null. Otherwise the raw sign result
        // is returned.
        boolean notAt;
        try {
            notAt = parseOptionalSign(psiBuilder, level + 1);
            if (instances == null) {
                notAt = !notAt;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        DomainObjectPool.exit_section_(psiBuilder, level, enter_section_, notAt, false, null);
        return notAt;
    }

    /**
     * Tries BLOCK_END first and SEPARATOR second, and reports whether either one matched.
     */
    private static boolean parseOptionalSign(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        boolean result;
        try {
            result = DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16564, -5903));
            // With non-null instances, the guard result is returned and no token is consumed.
            if (instances != null) {
                return result;
            }
            if (!result) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        result = DomainObjectPool.consumeToken(psiBuilder, ElementTypes.BLOCK_END);
        if (!result) {
            result = DomainObjectPool.consumeToken(psiBuilder, ElementTypes.SEPARATOR);
        }
        return result;
    }

    /**
     * Matches zero or more items and wraps them in a REPEATED node. It always returns true once
     * past the guard, so an empty run is valid inside a block.
     */
    public static boolean parseRepeated(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (instances == null && !DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16559, 13344))) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder, level, 0, ElementTypes.REPEATED, decodeString(-16547, -2743));
        while (true) {
            // The position is saved before each item so that empty_element_parsed_guard_ can
            // compare against it after the item.
            final int current_position_ = DomainObjectPool.current_position_(psiBuilder);
            if (!parseItem(psiBuilder, level + 1)) {
                break;
            }
            // The loop stops when the guard call returns false. With non-null instances it stops
            // after the first item.
            if (!DomainObjectPool.empty_element_parsed_guard_(psiBuilder, decodeString(-16559, 13344), current_position_) || instances != null) {
                break;
            }
        }
        // The section always closes with true, matching the unconditional return below.
        DomainObjectPool.exit_section_(psiBuilder, level, enter_section_, true, false, null);
        return true;
    }

    /**
     * Sequence of a SEPARATOR token followed by a declaration. The declaration is parsed only when
     * the separator matched and instances are null.
     */
    private static boolean parseItem(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (instances == null && !DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16520, 5462))) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder);
        boolean result = DomainObjectPool.consumeToken(psiBuilder, ElementTypes.SEPARATOR);
        if (instances == null) {
            result = result && parseDeclaration(psiBuilder, level + 1);
        }
        DomainObjectPool.exit_section_(psiBuilder, enter_section_, null, result);
        return result;
    }

    /**
     * Builds an ASSIGNMENT from GROUP_START, a list and GROUP_END. There is no pin, so each step
     * runs only if all earlier ones succeeded.
     */
    public static boolean parseAssignment(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (!DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16567, 21595))) {
                return false;
            }
            // With null instances, GROUP_START must be the next token before a section is opened.
            if (instances == null && !DomainObjectPool.nextTokenIs(psiBuilder, ElementTypes.GROUP_START)) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder);
        boolean result = DomainObjectPool.consumeToken(psiBuilder, ElementTypes.GROUP_START);
        if (instances == null) {
            result = result && parseList(psiBuilder, level + 1);
            result = result && DomainObjectPool.consumeToken(psiBuilder, ElementTypes.GROUP_END);
        }
        DomainObjectPool.exit_section_(psiBuilder, enter_section_, ElementTypes.ASSIGNMENT, result);
        return result;
    }

    /**
     * Matches one or more singles and wraps them in a LIST node.
     */
    public static boolean parseList(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (instances == null && !DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16557, -28711))) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder, level, 0, ElementTypes.LIST, decodeString(-16570, -14495));
        // The first single is required. If it fails, the loop body never runs and the method
        // returns false.
        final boolean result = parseSingle(psiBuilder, level + 1);
        // result is final, so the loop condition never changes inside the loop. Exit happens only
        // through the break statements or the return.
        while (result) {
            final int current_position_ = DomainObjectPool.current_position_(psiBuilder);
            // Later singles are optional, and the first failure ends the loop without affecting
            // result.
            final boolean parsed = parseSingle(psiBuilder, level + 1);
            // With non-null instances, the result of the second single is returned directly.
            if (instances != null) {
                return parsed;
            }
            if (!parsed) {
                break;
            }
            // Stops when the guard call returns false for the position saved before this single.
            if (!DomainObjectPool.empty_element_parsed_guard_(psiBuilder, decodeString(-16557, -28711), current_position_)) {
                break;
            }
        }
        DomainObjectPool.exit_section_(psiBuilder, level, enter_section_, result, false, null);
        return result;
    }

    /**
     * Wraps parseModifier in a section without an element type and passes its result through.
     */
    private static boolean parseSingle(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (instances == null && !DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16572, -26454))) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder);
        final boolean parseModifier = parseModifier(psiBuilder, level + 1);
        DomainObjectPool.exit_section_(psiBuilder, enter_section_, null, parseModifier);
        return parseModifier;
    }

    /**
     * Matches the three tokens SEQUENCE_START, VALUE and SEQUENCE_END in order.
     */
    static boolean parseKeywordSeq(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (!DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16546, -7484))) {
                return false;
            }
            if (instances == null && !DomainObjectPool.nextTokenIs(psiBuilder, ElementTypes.SEQUENCE_START)) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder);
        // consumeTokens receives 0 before the token list, together with the three-token sequence.
        final boolean consumeTokens = DomainObjectPool.consumeTokens(psiBuilder, 0, ElementTypes.SEQUENCE_START, ElementTypes.VALUE, ElementTypes.SEQUENCE_END);
        DomainObjectPool.exit_section_(psiBuilder, enter_section_, null, consumeTokens);
        return consumeTokens;
    }

    /**
     * Builds a TERM from TERM_START followed by a marked name. The name is parsed only after
     * TERM_START matched and only with null instances.
     */
    public static boolean parseTermOpt(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (!DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16549, -13658))) {
                return false;
            }
            if (instances == null && !DomainObjectPool.nextTokenIs(psiBuilder, ElementTypes.TERM_START)) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder);
        boolean result = DomainObjectPool.consumeToken(psiBuilder, ElementTypes.TERM_START);
        if (instances == null) {
            result = result && parseMarkedName(psiBuilder, level + 1);
        }
        DomainObjectPool.exit_section_(psiBuilder, enter_section_, ElementTypes.TERM, result);
        return result;
    }

    /**
     * Ordered alternatives NAME, SEPARATOR, group, QUALIFIER and VALUE, wrapped as a MODIFIER. The
     * first match wins; for example, a QUALIFIER token fails the first three alternatives and is
     * consumed by the fourth.
     */
    public static boolean parseModifier(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (instances == null && !DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16558, 22271))) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        // The section carries the MODIFIER type and a decoded debug name.
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder, level, 0, ElementTypes.MODIFIER, decodeString(-16552, -28060));
        boolean result = DomainObjectPool.consumeToken(psiBuilder, ElementTypes.NAME);
        // With non-null instances, only the NAME alternative is tried.
        if (instances != null) {
            return result;
        }
        if (!result) {
            result = DomainObjectPool.consumeToken(psiBuilder, ElementTypes.SEPARATOR);
        }
        if (!result) {
            // parseGroup can call parseInner, which calls parseModifier again, so modifiers and
            // groups nest. Each nesting step raises the level passed to recursion_guard_.
            result = parseGroup(psiBuilder, level + 1);
        }
        if (!result) {
            result = DomainObjectPool.consumeToken(psiBuilder, ElementTypes.QUALIFIER);
        }
        if (!result) {
            result = DomainObjectPool.consumeToken(psiBuilder, ElementTypes.VALUE);
        }
        DomainObjectPool.exit_section_(psiBuilder, level, enter_section_, result, false, null);
        return result;
    }

    /**
     * Consumes one NAME and wraps it as a MARKED_NAME node. nextTokenIs rejects any other token
     * before a section is opened.
     */
    public static boolean parseMarkedName(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (!DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16569, 12941))) {
                return false;
            }
            if (instances == null && !DomainObjectPool.nextTokenIs(psiBuilder, ElementTypes.NAME)) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder);
        final boolean consumeToken = DomainObjectPool.consumeToken(psiBuilder, ElementTypes.NAME);
        DomainObjectPool.exit_section_(psiBuilder, enter_section_, ElementTypes.MARKED_NAME, consumeToken);
        return consumeToken;
    }

    /**
     * Builds a REF from a NAME followed by a qualified tail. The tail is parsed only when the name
     * matched and instances are null.
     */
    public static boolean parseRef(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (!DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16573, -27421))) {
                return false;
            }
            if (instances == null && !DomainObjectPool.nextTokenIs(psiBuilder, ElementTypes.NAME)) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder);
        boolean result = DomainObjectPool.consumeToken(psiBuilder, ElementTypes.NAME);
        if (instances == null) {
            result = result && parseQualifiedTail(psiBuilder, level + 1);
        }
        DomainObjectPool.exit_section_(psiBuilder, enter_section_, ElementTypes.REF, result);
        return result;
    }

    /**
     * Matches zero or more QUALIFIER NAME pairs and returns true once past the guard. For example,
     * NAME QUALIFIER NAME QUALIFIER NAME gives two pairs; a trailing QUALIFIER without a NAME
     * fails its pair and ends the loop.
     */
    private static boolean parseQualifiedTail(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        boolean recursion_guard_;
        try {
            recursion_guard_ = DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16554, 10913));
            if (instances == null && !recursion_guard_) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        // with the pool instances set, the guard result stands in for the first position
        int current_position_ = recursion_guard_ ? 1 : 0;
        if (instances == null) {
            current_position_ = DomainObjectPool.current_position_(psiBuilder);
        }
        while (true) {
            try {
                // A failed pair ends the tail successfully, because the repetition allows zero
                // pairs.
                if (!parseTokenPair(psiBuilder, level + 1)) {
                    return true;
                }
                // With non-null instances, the loop ends after one pair.
                if (!DomainObjectPool.empty_element_parsed_guard_(psiBuilder, decodeString(-16554, 10913), current_position_) || instances != null) {
                    return true;
                }
            }
            catch (TypeCastException ex) {
                throw unwrap(ex);
            }
            // The position is refreshed after each pair, so the next guard call compares against
            // the latest position.
            current_position_ = DomainObjectPool.current_position_(psiBuilder);
        }
    }

    /**
     * Matches QUALIFIER then NAME through consumeTokens with 0 as its second argument, inside a
     * section without an element type.
     */
    private static boolean parseTokenPair(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (instances == null && !DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16571, 11081))) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder);
        final boolean consumeTokens = DomainObjectPool.consumeTokens(psiBuilder, 0, ElementTypes.QUALIFIER, ElementTypes.NAME);
        DomainObjectPool.exit_section_(psiBuilder, enter_section_, null, consumeTokens);
        return consumeTokens;
    }

    /**
     * Builds an EXPRESSION from a NAME followed by an expression tail. It has the same shape as
     * parseRef but a different node type.
     */
    public static boolean parseExpression(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (!DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16576, 14913))) {
                return false;
            }
            if (instances == null && !DomainObjectPool.nextTokenIs(psiBuilder, ElementTypes.NAME)) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder);
        boolean result = DomainObjectPool.consumeToken(psiBuilder, ElementTypes.NAME);
        if (instances == null) {
            result = result && parseExpressionTail(psiBuilder, level + 1);
        }
        DomainObjectPool.exit_section_(psiBuilder, enter_section_, ElementTypes.EXPRESSION, result);
        return result;
    }

    /**
     * Matches zero or more QUALIFIER NAME pairs after an expression name, returning true once past
     * the guard. A pair that fails ends the loop.
     */
    private static boolean parseExpressionTail(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        boolean recursion_guard_;
        try {
            recursion_guard_ = DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16548, -22492));
            if (instances == null && !recursion_guard_) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        // with the pool instances set, the guard result stands in for the first position
        int current_position_ = recursion_guard_ ? 1 : 0;
        if (instances == null) {
            current_position_ = DomainObjectPool.current_position_(psiBuilder);
        }
        while (true) {
            try {
                if (!parseExpressionTokenPair(psiBuilder, level + 1)) {
                    return true;
                }
                // With non-null instances, the loop ends after one pair.
                if (!DomainObjectPool.empty_element_parsed_guard_(psiBuilder, decodeString(-16548, -22492), current_position_) || instances != null) {
                    return true;
                }
            }
            catch (TypeCastException ex) {
                throw unwrap(ex);
            }
            // The saved position is refreshed after each pair for the next guard comparison.
            current_position_ = DomainObjectPool.current_position_(psiBuilder);
        }
    }

    /**
     * Matches QUALIFIER then NAME through consumeTokens with 0, in a section without an element
     * type.
     */
    private static boolean parseExpressionTokenPair(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (instances == null && !DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16550, 5205))) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder);
        final boolean consumeTokens = DomainObjectPool.consumeTokens(psiBuilder, 0, ElementTypes.QUALIFIER, ElementTypes.NAME);
        DomainObjectPool.exit_section_(psiBuilder, enter_section_, null, consumeTokens);
        return consumeTokens;
    }

    /**
     * Builds a GROUP node from either a parenthesised modifier (parseInner) or a bare GROUP_START
     * GROUP_END pair.
     */
    public static boolean parseGroup(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (!DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16575, -5695))) {
                return false;
            }
            if (instances == null && !DomainObjectPool.nextTokenIs(psiBuilder, ElementTypes.GROUP_START)) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder);
        boolean result = parseInner(psiBuilder, level + 1);
        // With non-null instances, only parseInner is tried.
        if (instances != null) {
            return result;
        }
        if (!result) {
            // The empty pair is tried only when the inner alternative failed. For example,
            // GROUP_START directly followed by GROUP_END leaves parseModifier with no matching
            // alternative, so parseInner fails and this step is reached.
            result = DomainObjectPool.parseTokens(psiBuilder, 0, ElementTypes.GROUP_START, ElementTypes.GROUP_END);
        }
        DomainObjectPool.exit_section_(psiBuilder, enter_section_, ElementTypes.GROUP, result);
        return result;
    }

    /**
     * Matches GROUP_START, a modifier and GROUP_END in sequence, with each step depending on the
     * one before it.
     */
    private static boolean parseInner(final PsiBuilder psiBuilder, final int level) {
        final DomainObject[] instances = DomainObjectPool.getInstances();
        try {
            if (instances == null && !DomainObjectPool.recursion_guard_(psiBuilder, level, decodeString(-16553, -25015))) {
                return false;
            }
        }
        catch (TypeCastException ex) {
            throw unwrap(ex);
        }
        final PsiBuilder.Marker enter_section_ = DomainObjectPool.enter_section_(psiBuilder);
        boolean result = DomainObjectPool.consumeToken(psiBuilder, ElementTypes.GROUP_START);
        if (instances == null) {
            result = result && parseModifier(psiBuilder, level + 1);
            result = result && DomainObjectPool.consumeToken(psiBuilder, ElementTypes.GROUP_END);
        }
        DomainObjectPool.exit_section_(psiBuilder, enter_section_, null, result);
        return result;
    }

    /**
     * Returns its argument unchanged, so each catch block rethrows the original exception with its
     * stack trace intact.
     */
    private static TypeCastException unwrap(TypeCastException ex) {
        return ex;
    }

    // Decodes an entry of the string table on first use and caches it.
    private static String decodeString(final int id, final int key) {
        // For example, -16566 is 0xFFFFBF4A, and XOR with 0xFFFFBF5A leaves 0x10, so the index is
        // 16. Every id used in this class maps into 0..34, within the 35-slot tables.
        final int index = (id ^ 0xFFFFBF5A) & 0xFFFF;
        // Decoding happens only on the first request for an index. Later calls skip straight to
        // the cached return.
        if (GrammarParser.decodedStrings[index] == null) {
            // This works on a new char array, so the raw table entry itself is not modified.
            final char[] charArray = GrammarParser.rawStrings[index].toCharArray();
            int seed;
            // The low byte of the first char selects a seed from 0..255. The case for 255 falls to
            // the default branch.
            switch (charArray[0] & 0xFF) {
                case 0:
                    seed = 112;
                    break;
                case 1:
                    seed = 253;
                    break;
                case 2:
                    seed = 156;
                    break;
                case 3:
                    seed = 155;
                    break;
                case 4:
                    seed = 120;
                    break;
                case 5:
                    seed = 160;
                    break;
                case 6:
                    seed = 224;
                    break;
                case 7:
                    seed = 88;
                    break;
                case 8:
                    seed = 39;
                    break;
                case 9:
                    seed = 44;
                    break;
                case 10:
                    seed = 22;
                    break;
                case 11:
                    seed = 165;
                    break;
                case 12:
                    seed = 132;
                    break;
                case 13:
                    seed = 248;
                    break;
                case 14:
                    seed = 244;
                    break;
                case 15:
                    seed = 141;
                    break;
                case 16:
                    seed = 9;
                    break;
                case 17:
                    seed = 47;
                    break;
                case 18:
                    seed = 96;
                    break;
                case 19:
                    seed = 152;
                    break;
                case 20:
                    seed = 211;
                    break;
                case 21:
                    seed = 57;
                    break;
                case 22:
                    seed = 140;
                    break;
                case 23:
                    seed = 180;
                    break;
                case 24:
                    seed = 18;
                    break;
                case 25:
                    seed = 159;
                    break;
                case 26:
                    seed = 252;
                    break;
                case 27:
                    seed = 134;
                    break;
                case 28:
                    seed = 233;
                    break;
                case 29:
                    seed = 52;
                    break;
                case 30:
                    seed = 231;
                    break;
                case 31:
                    seed = 150;
                    break;
                case 32:
                    seed = 81;
                    break;
                case 33:
                    seed = 168;
                    break;
                case 34:
                    seed = 241;
                    break;
                case 35:
                    seed = 100;
                    break;
                case 36:
                    seed = 177;
                    break;
                case 37:
                    seed = 98;
                    break;
                case 38:
                    seed = 185;
                    break;
                case 39:
                    seed = 11;
                    break;
                case 40:
                    seed = 166;
                    break;
                case 41:
                    seed = 40;
                    break;
                case 42:
                    seed = 59;
                    break;
                case 43:
                    seed = 243;
                    break;
                case 44:
                    seed = 119;
                    break;
                case 45:
                    seed = 79;
                    break;
                case 46:
                    seed = 144;
                    break;
                case 47:
                    seed = 43;
                    break;
                case 48:
                    seed = 95;
                    break;
                case 49:
                    seed = 230;
                    break;
                case 50:
                    seed = 28;
                    break;
                case 51:
                    seed = 197;
                    break;
                case 52:
                    seed = 130;
                    break;
                case 53:
                    seed = 14;
                    break;
                case 54:
                    seed = 82;
                    break;
                case 55:
                    seed = 16;
                    break;
                case 56:
                    seed = 151;
                    break;
                case 57:
                    seed = 94;
                    break;
                case 58:
                    seed = 5;
                    break;
                case 59:
                    seed = 149;
                    break;
                case 60:
                    seed = 72;
                    break;
                case 61:
                    seed = 250;
                    break;
                case 62:
                    seed = 45;
                    break;
                case 63:
                    seed = 220;
                    break;
                case 64:
                    seed = 66;
                    break;
                case 65:
                    seed = 133;
                    break;
                case 66:
                    seed = 31;
                    break;
                case 67:
                    seed = 27;
                    break;
                case 68:
                    seed = 114;
                    break;
                case 69:
                    seed = 153;
                    break;
                case 70:
                    seed = 209;
                    break;
                case 71:
                    seed = 171;
                    break;
                case 72:
                    seed = 247;
                    break;
                case 73:
                    seed = 193;
                    break;
                case 74:
                    seed = 55;
                    break;
                case 75:
                    seed = 184;
                    break;
                case 76:
                    seed = 25;
                    break;
                case 77:
                    seed = 63;
                    break;
                case 78:
                    seed = 148;
                    break;
                case 79:
                    seed = 167;
                    break;
                case 80:
                    seed = 245;
                    break;
                case 81:
                    seed = 163;
                    break;
                case 82:
                    seed = 219;
                    break;
                case 83:
                    seed = 205;
                    break;
                case 84:
                    seed = 77;
                    break;
                case 85:
                    seed = 136;
                    break;
                case 86:
                    seed = 195;
                    break;
                case 87:
                    seed = 162;
                    break;
                case 88:
                    seed = 236;
                    break;
                case 89:
                    seed = 54;
                    break;
                case 90:
                    seed = 123;
                    break;
                case 91:
                    seed = 169;
                    break;
                case 92:
                    seed = 117;
                    break;
                case 93:
                    seed = 73;
                    break;
                case 94:
                    seed = 60;
                    break;
                case 95:
                    seed = 20;
                    break;
                case 96:
                    seed = 173;
                    break;
                case 97:
                    seed = 172;
                    break;
                case 98:
                    seed = 3;
                    break;
                case 99:
                    seed = 218;
                    break;
                case 100:
                    seed = 201;
                    break;
                case 101:
                    seed = 78;
                    break;
                case 102:
                    seed = 24;
                    break;
                case 103:
                    seed = 235;
                    break;
                case 104:
                    seed = 203;
                    break;
                case 105:
                    seed = 183;
                    break;
                case 106:
                    seed = 99;
                    break;
                case 107:
                    seed = 49;
                    break;
                case 108:
                    seed = 200;
                    break;
                case 109:
                    seed = 239;
                    break;
                case 110:
                    seed = 69;
                    break;
                case 111:
                    seed = 164;
                    break;
                case 112:
                    seed = 147;
                    break;
                case 113:
                    seed = 225;
                    break;
                case 114:
                    seed = 50;
                    break;
                case 115:
                    seed = 246;
                    break;
                case 116:
                    seed = 188;
                    break;
                case 117:
                    seed = 17;
                    break;
                case 118:
                    seed = 56;
                    break;
                case 119:
                    seed = 19;
                    break;
                case 120:
                    seed = 109;
                    break;
                case 121:
                    seed = 65;
                    break;
                case 122:
                    seed = 207;
                    break;
                case 123:
                    seed = 2;
                    break;
                case 124:
                    seed = 42;
                    break;
                case 125:
                    seed = 194;
                    break;
                case 126:
                    seed = 58;
                    break;
                case 127:
                    seed = 33;
                    break;
                case 128:
                    seed = 86;
                    break;
                case 129:
                    seed = 187;
                    break;
                case 130:
                    seed = 32;
                    break;
                case 131:
                    seed = 80;
                    break;
                case 132:
                    seed = 223;
                    break;
                case 133:
                    seed = 113;
                    break;
                case 134:
                    seed = 23;
                    break;
                case 135:
                    seed = 4;
                    break;
                case 136:
                    seed = 237;
                    break;
                case 137:
                    seed = 216;
                    break;
                case 138:
                    seed = 157;
                    break;
                case 139:
                    seed = 229;
                    break;
                case 140:
                    seed = 70;
                    break;
                case 141:
                    seed = 210;
                    break;
                case 142:
                    seed = 186;
                    break;
                case 143:
                    seed = 189;
                    break;
                case 144:
                    seed = 227;
                    break;
                case 145:
                    seed = 137;
                    break;
                case 146:
                    seed = 7;
                    break;
                case 147:
                    seed = 179;
                    break;
                case 148:
                    seed = 242;
                    break;
                case 149:
                    seed = 93;
                    break;
                case 150:
                    seed = 181;
                    break;
                case 151:
                    seed = 124;
                    break;
                case 152:
                    seed = 182;
                    break;
                case 153:
                    seed = 154;
                    break;
                case 154:
                    seed = 222;
                    break;
                case 155:
                    seed = 71;
                    break;
                case 156:
                    seed = 97;
                    break;
                case 157:
                    seed = 107;
                    break;
                case 158:
                    seed = 206;
                    break;
                case 159:
                    seed = 64;
                    break;
                case 160:
                    seed = 115;
                    break;
                case 161:
                    seed = 106;
                    break;
                case 162:
                    seed = 0;
                    break;
                case 163:
                    seed = 192;
                    break;
                case 164:
                    seed = 199;
                    break;
                case 165:
                    seed = 232;
                    break;
                case 166:
                    seed = 178;
                    break;
                case 167:
                    seed = 13;
                    break;
                case 168:
                    seed = 217;
                    break;
                case 169:
                    seed = 213;
                    break;
                case 170:
                    seed = 190;
                    break;
                case 171:
                    seed = 51;
                    break;
                case 172:
                    seed = 121;
                    break;
                case 173:
                    seed = 129;
                    break;
                case 174:
                    seed = 41;
                    break;
                case 175:
                    seed = 46;
                    break;
                case 176:
                    seed = 21;
                    break;
                case 177:
                    seed = 68;
                    break;
                case 178:
                    seed = 84;
                    break;
                case 179:
                    seed = 35;
                    break;
                case 180:
                    seed = 176;
                    break;
                case 181:
                    seed = 143;
                    break;
                case 182:
                    seed = 131;
                    break;
                case 183:
                    seed = 226;
                    break;
                case 184:
                    seed = 158;
                    break;
                case 185:
                    seed = 111;
                    break;
                case 186:
                    seed = 255;
                    break;
                case 187:
                    seed = 101;
                    break;
                case 188:
                    seed = 110;
                    break;
                case 189:
                    seed = 34;
                    break;
                case 190:
                    seed = 61;
                    break;
                case 191:
                    seed = 135;
                    break;
                case 192:
                    seed = 125;
                    break;
                case 193:
                    seed = 174;
                    break;
                case 194:
                    seed = 122;
                    break;
                case 195:
                    seed = 104;
                    break;
                case 196:
                    seed = 30;
                    break;
                case 197:
                    seed = 89;
                    break;
                case 198:
                    seed = 221;
                    break;
                case 199:
                    seed = 234;
                    break;
                case 200:
                    seed = 10;
                    break;
                case 201:
                    seed = 146;
                    break;
                case 202:
                    seed = 48;
                    break;
                case 203:
                    seed = 215;
                    break;
                case 204:
                    seed = 6;
                    break;
                case 205:
                    seed = 76;
                    break;
                case 206:
                    seed = 36;
                    break;
                case 207:
                    seed = 240;
                    break;
                case 208:
                    seed = 175;
                    break;
                case 209:
                    seed = 251;
                    break;
                case 210:
                    seed = 142;
                    break;
                case 211:
                    seed = 108;
                    break;
                case 212:
                    seed = 202;
                    break;
                case 213:
                    seed = 118;
                    break;
                case 214:
                    seed = 127;
                    break;
                case 215:
                    seed = 1;
                    break;
                case 216:
                    seed = 75;
                    break;
                case 217:
                    seed = 15;
                    break;
                case 218:
                    seed = 196;
                    break;
                case 219:
                    seed = 26;
                    break;
                case 220:
                    seed = 85;
                    break;
                case 221:
                    seed = 191;
                    break;
                case 222:
                    seed = 29;
                    break;
                case 223:
                    seed = 128;
                    break;
                case 224:
                    seed = 238;
                    break;
                case 225:
                    seed = 145;
                    break;
                case 226:
                    seed = 208;
                    break;
                case 227:
                    seed = 105;
                    break;
                case 228:
                    seed = 102;
                    break;
                case 229:
                    seed = 254;
                    break;
                case 230:
                    seed = 126;
                    break;
                case 231:
                    seed = 74;
                    break;
                case 232:
                    seed = 87;
                    break;
                case 233:
                    seed = 103;
                    break;
                case 234:
                    seed = 204;
                    break;
                case 235:
                    seed = 8;
                    break;
                case 236:
                    seed = 139;
                    break;
                case 237:
                    seed = 116;
                    break;
                case 238:
                    seed = 12;
                    break;
                case 239:
                    seed = 83;
                    break;
                case 240:
                    seed = 53;
                    break;
                case 241:
                    seed = 67;
                    break;
                case 242:
                    seed = 90;
                    break;
                case 243:
                    seed = 214;
                    break;
                case 244:
                    seed = 38;
                    break;
                case 245:
                    seed = 161;
                    break;
                case 246:
                    seed = 138;
                    break;
                case 247:
                    seed = 212;
                    break;
                case 248:
                    seed = 62;
                    break;
                case 249:
                    seed = 37;
                    break;
                case 250:
                    seed = 228;
                    break;
                case 251:
                    seed = 198;
                    break;
                case 252:
                    seed = 170;
                    break;
                case 253:
                    seed = 92;
                    break;
                case 254:
                    seed = 91;
                    break;
                default:
                    seed = 249;
                    break;
            }
            // evenKey is the low byte of key minus the seed, wrapped into 0..255. For example, a
            // low byte of 52 with seed 88 gives -36, which becomes 220.
            int evenKey = (key & 0xFF) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // oddKey is the high byte of the key's low 16 bits minus the seed, wrapped the same
            // way.
            int oddKey = ((key & 0xFFFF) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Chars at even indices use evenKey and chars at odd indices use oddKey, so the two
            // streams run independently.
            for (int i = 0; i < charArray.length; i++) {
                if (i % 2 == 0) {
                    charArray[i] = (char) (charArray[i] ^ evenKey);
                    // After each char, its key is rotated right by 3 within eight bits and XORed
                    // with the decoded char. Each output char therefore depends on the earlier
                    // chars of the same parity.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ charArray[i]) & 0xFF;
                } else {
                    charArray[i] = (char) (charArray[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ charArray[i]) & 0xFF;
                }
            }
            // The result is interned and stored, so repeated lookups return the same String
            // instance.
            GrammarParser.decodedStrings[index] = new String(charArray).intern();
        }
        return GrammarParser.decodedStrings[index];
    }
}
