/*
 * A recursive-descent parser built on the GeneratedParserUtilBase helpers. parse and parseLight
 * open a root section, pick a rule from the requested element type, then close the section so the
 * builder can build the tree. Each rule takes the builder and a nesting level and first passes
 * recursion_guard_. It then opens a marker, consumes tokens or calls other rules at level + 1, and
 * closes the marker with an element type or none. The static debugMode flag, set true by the
 * static initializer, decides whether repeating rules keep looping and whether parseLight stops at
 * the matched rule. guardNames and lookaheadParser are filled once by that initializer before any
 * rule can run.
 */
package com.lorveno.codegenerator.parser;

import com.lorveno.codegenerator.highlighting.BraceTokens;
import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LightPsiParser;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.PsiParser;
import com.intellij.lang.parser.GeneratedParserUtilBase.Parser;
import com.intellij.psi.tree.IElementType;

import static com.lorveno.codegenerator.parser.ParserUtil.*;

public class CodeParser implements LightPsiParser, PsiParser {
    /**
     * Runs the light parse and then takes the finished tree from the builder, so the root marker
     * closed in parseLight must cover the whole input.
     */
    public ASTNode parse(final IElementType t, final PsiBuilder b) {
        parseLight(t, b);
        return b.getTreeBuilt();
    }

    public void parseLight(final IElementType t, PsiBuilder b) {
        boolean r;
        // All later calls use the builder returned here, not the one passed in.
        b = adapt_builder_(t, b, this, null);  
        // Root section at level 0; it is closed at the end of this method with t as its element
        // type.
        final Marker m = enter_section_(b, 0, ParserUtil._COLLAPSE_, null);  
        // Read once, so every branch below sees the same mode even if setDebugMode is called while
        // parsing.
        final boolean isDebugVar = isDebugMode(); 
        // In debug mode the element type picks the rule; otherwise the whole input is parsed from the start rule.
        dispatch:
        {
            // Outside debug mode no branch leaves the block. After a matching rule runs, every
            // later if fails, and control reaches the final else, where parseDefault replaces r.
            // For example, t == NAME runs parseName and then parseStartRule from where parseName
            // stopped.
            if (t == BraceTokens.BLOCK) {
                r = parseBlock(b, 0);
                if (isDebugVar) {
                    break dispatch;
                }
                // Outside debug mode, a BLOCK parse also replaces ConfigHolder's holders with a
                // new two-element array whose entries are null.
                ConfigHolder.setHolders(new ConfigHolder[2]);
            }
            if (t == BraceTokens.NAME) {
                r = parseName(b, 0);
                if (isDebugVar) {
                    break dispatch;
                }
            }
            if (t == BraceTokens.LITERAL) {
                r = parseLiteral(b, 0);
                if (isDebugVar) {
                    break dispatch;
                }
            }
            if (t == BraceTokens.LIST) {
                r = parseList(b, 0);
                if (isDebugVar) {
                    break dispatch;
                }
            }
            if (t == BraceTokens.EXPRESSION) {
                r = expression(b, 0);
                if (isDebugVar) {
                    break dispatch;
                }
            }
            if (t == BraceTokens.SEQUENCE) {
                r = parseSequence(b, 0);
                if (isDebugVar) {
                    break dispatch;
                }
            }
            if (t == BraceTokens.COLON_CLAUSE) {
                r = parseColonClause(b, 0);
                if (isDebugVar) {
                    break dispatch;
                }
            }
            if (t == BraceTokens.ATOM) {
                r = parseAtom(b, 0);
                if (isDebugVar) {
                    break dispatch;
                }
            }
            if (t == BraceTokens.SIMPLE_NAME) {
                r = parseIdentifier(b, 0);
                if (isDebugVar) {
                    break dispatch;
                }
            }
            if (t == BraceTokens.QUALIFIED_NAME) {
                r = parseQualifiedName(b, 0);
                if (isDebugVar) {
                    break dispatch;
                }
            }
            if (t == BraceTokens.REFERENCE_EXPRESSION) {
                r = parseReference(b, 0);
                if (isDebugVar) {
                    break dispatch;
                }
            }
            // PARENS is checked last and has no break. In debug mode r keeps the parseParens
            // result; otherwise parseDefault overwrites it.
            if (t == BraceTokens.PARENS) {
                r = parseParens(b, 0);
                if (!isDebugVar) {
                    r = parseDefault(t, b, 0);
                }
            } else {
                // Reached for any type other than PARENS, including types already matched above
                // when debug mode is off.
                r = parseDefault(t, b, 0);
            }
        }
        // The final true and TRUE_CONDITION make the root section eat any tokens the chosen rule
        // left, so nothing falls outside the tree.
        exit_section_(b, 0, m, t, r, true, TRUE_CONDITION);
    }

    /**
     * Fallback for parseLight. It goes one level deeper than l, and subclasses may override it to
     * choose another start rule.
     */
    protected boolean parseDefault(final IElementType t, final PsiBuilder b, final int l) {
        return parseStartRule(b, l + 1);
    }

    /**
     * Grammar: START item optional list END. p records that START matched and pins the section, so
     * once START is consumed, later failures are reported but the method still returns true.
     * Example: "START a.b END" parses item as a qualified name, finds no colon clause and no list
     * tail, consumes END, and ends with r true.
     */
    static boolean parseStartRule(final PsiBuilder b, final int l) {
        if (!recursion_guard_(b, l, CodeParser.guardNames[20])) {
            return false;
        }
        if (!nextTokenIs(b, BraceTokens.START)) {
            return false;
        }
        final Marker m = enter_section_(b, l, ParserUtil._NONE_);
        boolean r = consumeToken(b, BraceTokens.START);
        final boolean p = r;
        // report_error_ records a missing item, but parsing of the later parts continues because
        // they test p, not r.
        r = (r && report_error_(b, parseItem(b, l + 1)));
        r = (p && report_error_(b, parseOptional(b, l + 1)) && r);
        r = (p && report_error_(b, parseList(b, l + 1)) && r);
        r = (p && consumeToken(b, BraceTokens.END) && r);
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    /**
     * The two alternatives cannot overlap: a qualified name must start with IDENTIFIER and an
     * expression with OPEN.
     */
    private static boolean parseItem(final PsiBuilder b, final int l) {
        if (!recursion_guard_(b, l, CodeParser.guardNames[2])) {
            return false;
        }
        boolean r = parseQualifiedName(b, l + 1);
        if (!r) {
            r = expression(b, l + 1);
        }
        return r;
    }

    /**
     * Always true, so a missing colon clause is accepted. parseWrapped rolls back anything it
     * consumed on failure.
     */
    private static boolean parseOptional(final PsiBuilder b, final int l) {
        if (!recursion_guard_(b, l, CodeParser.guardNames[6])) {
            return false;
        }
        parseWrapped(b, l + 1);
        return true;
    }

    private static boolean parseWrapped(final PsiBuilder b, final int l) {
        if (!recursion_guard_(b, l, CodeParser.guardNames[28])) {
            return false;
        }
        // This marker only gives rollback on failure; on success it adds no node of its own.
        final Marker m = enter_section_(b);
        final boolean r = parseColonClause(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * Block is name ASSIGN literal, pinned on the name. After an identifier, a missing ASSIGN is
     * reported and the literal is still tried. lookaheadParser is the recovery predicate, so after
     * an error, tokens up to the next END or COMMA are absorbed into this BLOCK.
     */
    public static boolean parseBlock(final PsiBuilder b, final int l) {
        if (!recursion_guard_(b, l, CodeParser.guardNames[14])) {
            return false;
        }
        final Marker m = enter_section_(b, l, ParserUtil._NONE_, BraceTokens.BLOCK, CodeParser.guardNames[11]);
        boolean r = parseName(b, l + 1);
        final boolean p = r;
        r = (r && report_error_(b, consumeToken(b, BraceTokens.ASSIGN)));
        // Tried whenever the name matched, even if ASSIGN was missing.
        r = (p && parseLiteral(b, l + 1) && r);
        exit_section_(b, l, m, r, p, CodeParser.lookaheadParser);
        return r || p;
    }

    public static boolean parseName(final PsiBuilder b, final int l) {
        if (!recursion_guard_(b, l, CodeParser.guardNames[19])) {
            return false;
        }
        if (!nextTokenIs(b, BraceTokens.IDENTIFIER)) {
            return false;
        }
        final Marker m = enter_section_(b);
        final boolean r = consumeToken(b, BraceTokens.IDENTIFIER);
        exit_section_(b, m, BraceTokens.NAME, r);
        return r;
    }

    /**
     * A literal is a reference or a NUMBER. The string passed to nextTokenIs and enter_section_ is
     * the name used in the error message when neither token follows.
     */
    public static boolean parseLiteral(final PsiBuilder b, final int l) {
        if (!recursion_guard_(b, l, CodeParser.guardNames[8])) {
            return false;
        }
        if (!nextTokenIs(b, CodeParser.guardNames[15], BraceTokens.IDENTIFIER, BraceTokens.NUMBER)) {
            return false;
        }
        final Marker m = enter_section_(b, l, ParserUtil._NONE_, BraceTokens.LITERAL, CodeParser.guardNames[15]);
        boolean r = parseReference(b, l + 1);
        if (!r) {
            r = consumeToken(b, BraceTokens.NUMBER);
        }
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /**
     * Succeeds without consuming input when the next token is neither END nor COMMA. _NOT_ makes
     * the section undo whatever parseSeparator consumed. It is reached only through
     * NotLookaheadParser.
     */
    static boolean parseNotSeparator(final PsiBuilder b, final int l) {
        if (!recursion_guard_(b, l, CodeParser.guardNames[13])) {
            return false;
        }
        final Marker m = enter_section_(b, l, ParserUtil._NOT_);
        final boolean r = !parseSeparator(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    private static boolean parseSeparator(final PsiBuilder b, final int l) {
        if (!recursion_guard_(b, l, CodeParser.guardNames[23])) {
            return false;
        }
        final Marker m = enter_section_(b);
        boolean r = consumeToken(b, BraceTokens.END);
        if (!r) {
            r = consumeToken(b, BraceTokens.COMMA);
        }
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * Zero or more ", block" tails and always true, so an empty list is valid. In debug mode the
     * loop repeats while a tail parses and the position moved. Outside debug mode it stops after
     * at most one tail. Example in debug mode: ", a = 1, b = x.y" gives two tails.
     */
    public static boolean parseList(final PsiBuilder b, final int l) {
        final boolean isNotDebugVar = isNotDebugMode();
        if (!recursion_guard_(b, l, CodeParser.guardNames[25])) {
            return false;
        }
        final Marker m = enter_section_(b, l, ParserUtil._NONE_, BraceTokens.LIST, CodeParser.guardNames[1]);
        int c;
        do {
            c = current_position_(b);
        } while (parseListTail(b, l + 1) && empty_element_parsed_guard_(b, CodeParser.guardNames[25], c) && !isNotDebugVar);
        exit_section_(b, l, m, true, false, null);
        return true;
    }

    private static boolean parseListTail(final PsiBuilder b, final int l) {
        if (!recursion_guard_(b, l, CodeParser.guardNames[29])) {
            return false;
        }
        final Marker m = enter_section_(b);
        boolean r = consumeToken(b, BraceTokens.COMMA);
        r = (r && parseBlock(b, l + 1));
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * OPEN sequence CLOSE yields EXPRESSION. There is no pin, so any failure rolls the whole
     * expression back.
     */
    public static boolean expression(final PsiBuilder b, final int l) {
        if (!recursion_guard_(b, l, CodeParser.guardNames[0])) {
            return false;
        }
        if (!nextTokenIs(b, BraceTokens.OPEN)) {
            return false;
        }
        final Marker m = enter_section_(b);
        boolean r = consumeToken(b, BraceTokens.OPEN);
        r = (r && parseSequence(b, l + 1) && r);
        r = (r && consumeToken(b, BraceTokens.CLOSE) && r);
        exit_section_(b, m, BraceTokens.EXPRESSION, r);
        return r;
    }

    /**
     * One or more atoms, with the result taken from the first atom. Outside debug mode the loop
     * stops after the second atom. In debug mode "( a . b , 2 )" yields five atoms inside the
     * expression.
     */
    public static boolean parseSequence(final PsiBuilder b, final int l) {
        final boolean isNotDebugVar = isNotDebugMode();
        if (!recursion_guard_(b, l, CodeParser.guardNames[4])) {
            return false;
        }
        final Marker m = enter_section_(b, l, ParserUtil._NONE_, BraceTokens.SEQUENCE, CodeParser.guardNames[26]);
        boolean r = parseSequenceItem(b, l + 1);
        while (r) {
            final int c = current_position_(b);
            if (!parseSequenceItem(b, l + 1)) {
                break;
            }
            // Stops if an atom matched without moving past c.
            if (!empty_element_parsed_guard_(b, CodeParser.guardNames[4], c)) {
                break;
            }
            if (isNotDebugVar) {
                break;
            }
        }
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /**
     * Wrapper with no node of its own; a failed atom is rolled back.
     */
    private static boolean parseSequenceItem(final PsiBuilder b, final int l) {
        if (!recursion_guard_(b, l, CodeParser.guardNames[10])) {
            return false;
        }
        final Marker m = enter_section_(b);
        final boolean r = parseAtom(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * A colon without a following identifier fails, and the marker rolls the colon back.
     */
    public static boolean parseColonClause(final PsiBuilder b, final int l) {
        if (!recursion_guard_(b, l, CodeParser.guardNames[5])) {
            return false;
        }
        if (!nextTokenIs(b, BraceTokens.COLON)) {
            return false;
        }
        final Marker m = enter_section_(b);
        boolean r = consumeToken(b, BraceTokens.COLON);
        r = (r && parseIdentifier(b, l + 1));
        exit_section_(b, m, BraceTokens.COLON_CLAUSE, r);
        return r;
    }

    /**
     * Alternatives are tried in this order: IDENTIFIER, COMMA, parentheses, DOT, NUMBER. The first
     * match wins, so a COMMA or DOT is accepted as an atom inside a sequence.
     */
    public static boolean parseAtom(final PsiBuilder b, final int l) {
        if (!recursion_guard_(b, l, CodeParser.guardNames[7])) {
            return false;
        }
        final Marker m = enter_section_(b, l, ParserUtil._NONE_, BraceTokens.ATOM, CodeParser.guardNames[18]);
        boolean r = consumeToken(b, BraceTokens.IDENTIFIER);
        if (!r) {
            r = consumeToken(b, BraceTokens.COMMA);
        }
        if (!r) {
            r = parseParens(b, l + 1);
        }
        if (!r) {
            r = consumeToken(b, BraceTokens.DOT);
        }
        if (!r) {
            r = consumeToken(b, BraceTokens.NUMBER);
        }
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    public static boolean parseIdentifier(final PsiBuilder b, final int l) {
        if (!recursion_guard_(b, l, CodeParser.guardNames[22])) {
            return false;
        }
        if (!nextTokenIs(b, BraceTokens.IDENTIFIER)) {
            return false;
        }
        final Marker m = enter_section_(b);
        final boolean r = consumeToken(b, BraceTokens.IDENTIFIER);
        exit_section_(b, m, BraceTokens.SIMPLE_NAME, r);
        return r;
    }

    /**
     * IDENTIFIER followed by any number of ".IDENTIFIER" pairs, e.g. "a.b.c". Because
     * parseNameTail always succeeds, a lone identifier is also a QUALIFIED_NAME.
     */
    public static boolean parseQualifiedName(final PsiBuilder b, final int l) {
        if (!recursion_guard_(b, l, CodeParser.guardNames[16])) {
            return false;
        }
        if (!nextTokenIs(b, BraceTokens.IDENTIFIER)) {
            return false;
        }
        final Marker m = enter_section_(b);
        boolean r = consumeToken(b, BraceTokens.IDENTIFIER);
        r = (r && parseNameTail(b, l + 1));
        exit_section_(b, m, BraceTokens.QUALIFIED_NAME, r);
        return r;
    }

    private static boolean parseNameTail(final PsiBuilder b, final int l) {
        final boolean isNotDebugVar = isNotDebugMode();
        if (!recursion_guard_(b, l, CodeParser.guardNames[21])) {
            return false;
        }
        int c;
        // Outside debug mode, at most one ".IDENTIFIER" pair is taken.
        do {
            c = current_position_(b);
        } while (parseDotIdentifier(b, l + 1) && empty_element_parsed_guard_(b, CodeParser.guardNames[21], c) && !isNotDebugVar);
        return true;
    }

    /**
     * Both tokens are required. A DOT with no identifier after it fails, and the rollback leaves
     * the DOT unconsumed.
     */
    private static boolean parseDotIdentifier(final PsiBuilder b, final int l) {
        if (!recursion_guard_(b, l, CodeParser.guardNames[3])) {
            return false;
        }
        final Marker m = enter_section_(b);
        final boolean r = consumeTokens(b, 0, BraceTokens.DOT, BraceTokens.IDENTIFIER);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * Same shape as a qualified name but produces REFERENCE_EXPRESSION; parseLiteral reaches
     * identifiers through this rule.
     */
    public static boolean parseReference(final PsiBuilder b, final int l) {
        if (!recursion_guard_(b, l, CodeParser.guardNames[12])) {
            return false;
        }
        if (!nextTokenIs(b, BraceTokens.IDENTIFIER)) {
            return false;
        }
        final Marker m = enter_section_(b);
        boolean r = consumeToken(b, BraceTokens.IDENTIFIER);
        r = (r && parseReferenceTail(b, l + 1));
        exit_section_(b, m, BraceTokens.REFERENCE_EXPRESSION, r);
        return r;
    }

    private static boolean parseReferenceTail(final PsiBuilder b, final int l) {
        final boolean isNotDebugVar = isNotDebugMode();
        if (!recursion_guard_(b, l, CodeParser.guardNames[27])) {
            return false;
        }
        int c;
        do {
            c = current_position_(b);
        } while (parseDotIdentifierPair(b, l + 1) && empty_element_parsed_guard_(b, CodeParser.guardNames[27], c) && !isNotDebugVar);
        return true;
    }

    private static boolean parseDotIdentifierPair(final PsiBuilder b, final int l) {
        if (!recursion_guard_(b, l, CodeParser.guardNames[9])) {
            return false;
        }
        final Marker m = enter_section_(b);
        final boolean r = consumeTokens(b, 0, BraceTokens.DOT, BraceTokens.IDENTIFIER);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * Tries "( atom )" first and falls back to the bare "( )" pair. Either way the result is
     * wrapped as PARENS.
     */
    public static boolean parseParens(final PsiBuilder b, final int l) {
        if (!recursion_guard_(b, l, CodeParser.guardNames[17])) {
            return false;
        }
        if (!nextTokenIs(b, BraceTokens.OPEN)) {
            return false;
        }
        final Marker m = enter_section_(b);
        boolean r = parseParenContent(b, l + 1);
        if (!r) {
            r = parseTokens(b, 0, BraceTokens.OPEN, BraceTokens.CLOSE);
        }
        exit_section_(b, m, BraceTokens.PARENS, r);
        return r;
    }

    /**
     * Needs exactly one atom between the parentheses, so "( a b )" fails here and the fallback
     * fails as well.
     */
    private static boolean parseParenContent(final PsiBuilder b, final int l) {
        if (!recursion_guard_(b, l, CodeParser.guardNames[24])) {
            return false;
        }
        final Marker m = enter_section_(b);
        boolean r = consumeToken(b, BraceTokens.OPEN);
        r = (r && parseAtom(b, l + 1) && r);
        r = (r && consumeToken(b, BraceTokens.CLOSE) && r);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * Static, so it affects every instance and every later parse. The repeating rules read the
     * flag on each call.
     */
    public static void setDebugMode(final boolean debugMode) {
        CodeParser.debugMode = debugMode;
    }

    public static boolean isDebugMode() {
        return CodeParser.debugMode;
    }

    public static boolean isNotDebugMode() {
        return !isDebugMode();
    }

    /**
     * Recovery predicate handed to block sections.
     */
    static final Parser lookaheadParser;
    private static boolean debugMode;
    /**
     * Names indexed by rule, used by the recursion guards, sections and error messages.
     */
    private static final String[] guardNames;

    // Decodes the rule names passed to the recursion guards and sections.
    static {
        String[] array = new String[30];
        int index = 0;
        String type = "";
        int typeLength = "".length();
        // Debug mode is on before any parse runs.
        setDebugMode(true);
        char startChar = '\n';
        int indicator = -1;
    decode:
        while (true) {
            int seed = 63;
            indicator++;
            // The char at indicator gives the length of the next segment, and substring takes that
            // many chars after it.
            String value = type.substring(indicator, indicator + startChar);
            int seedMode = -1;
            while (true) {
                final char[] charArray = value.toCharArray();
                for (int count = charArray.length, i = 0; count > i; ++i) {
                    final int n;
                    // Each char is XORed with the current seed combined with one of seven values
                    // chosen by its position modulo 7.
                    switch (i % 7) {
                        case 0: {
                            n = 118;
                            break;
                        }
                        case 1: {
                            n = 59;
                            break;
                        }
                        case 2: {
                            n = 112;
                            break;
                        }
                        case 3: {
                            n = 107;
                            break;
                        }
                        case 4: {
                            n = 42;
                            break;
                        }
                        case 5: {
                            n = 55;
                            break;
                        }
                        default: {
                            n = 70;
                            break;
                        }
                    }
                    charArray[i] = (char) (charArray[i] ^ (seed ^ n));
                }
                // Interned, so entries equal to other string constants share one instance.
                final String element = new String(charArray).intern();
                switch (seedMode) {
                    case 0: {
                        array[index++] = element;
                        indicator += startChar;
                        if (indicator >= typeLength) {
                            // The static finals are assigned only here, once the index passes the
                            // end of the input.
                            guardNames = array;
                            lookaheadParser = new NotLookaheadParser();
                            break decode;
                        }
                        startChar = type.charAt(indicator);
                        break;
                    }
                    default: {
                        array[index++] = element;
                        indicator += startChar;
                        if (indicator < typeLength) {
                            startChar = type.charAt(indicator);
                            continue decode;
                        }
                        type = "";
                        typeLength = "".length();
                        startChar = '\r';
                        indicator = -1;
                        break;
                    }
                }
                // Segments after the first use a different seed.
                seed = 51;
                indicator++;
                value = type.substring(indicator, indicator + startChar);
                seedMode = 0;
            }
        }
    }
}
