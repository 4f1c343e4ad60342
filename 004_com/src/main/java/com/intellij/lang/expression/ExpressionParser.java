/*
 * Parses a small expression language into IntelliJ PSI trees using the GeneratedParserUtilBase
 * helpers. parseLight picks an entry rule from the requested root element type and wraps whatever
 * it consumes in one root marker. Every other rule is a static method taking the builder and a
 * nesting level. Each passes level plus one to its sub-rules so recursion_guard_ can stop runaway
 * depth, and each opens and closes markers around the tokens it consumes. parseExpression tries an
 * ordered list of operand forms, then hands the operand to parseExpressionPrecedence, which builds
 * ternary and binary nodes around it from the left. Rule labels come from recoveryMessages, filled
 * once by the static initializer, and several loops also read the shared strings array through
 * getStrings.
 */
package com.intellij.lang.expression;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LightPsiParser;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.PsiParser;
import com.intellij.lang.parsing.BraceTokenTypes;
import com.intellij.lang.parser.GeneratedParserUtilBase.Parser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import static com.intellij.lang.parser.GeneratedParserUtilBase.*;

/**
 * Implements both PsiParser and LightPsiParser, so the platform can ask either for a finished AST
 * or only for the builder to be driven. The grammar rules are static and keep no state beyond the
 * builder, the static tables and the shared strings array.
 */
public class ExpressionParser implements LightPsiParser, PsiParser {
    /**
     * Single token set handed to adapt_builder_ in parseLight; the adapted builder uses it when
     * collapsing or wrapping markers. It holds the expression node types plus BLOCK and
     * LAMBDA_BLOCK, but not COLON_PAIR or PARAMETER_LIST.
     */
    public static final TokenSet[] EXTENDS_SETS_;

    /**
     * One shared instance, created in the static initializer and given to exit_section_ by
     * parseExpressionWithRecovery as the predicate that decides which following tokens are skipped
     * after a failed expression.
     */
    static final Parser recoverParser;

    /**
     * Set in the static initializer to a fresh three-slot array and read through getStrings; the
     * callers only test the reference against null and never read its slots.
     */
    private static String[] strings;

    // recursion guard names, frame names and text tokens used by the rules below
    private static final String[] recoveryMessages;

    static {
        // Receives one interned string per decoded chunk; the rules index it from 0 up to 86, so
        // chunk order fixes which label each rule gets.
        String[] decoded = new String[87];
        int count = 0;
        setStrings(new String[3]);
        String encoded = "";
        int encodedLength = encoded.length();
        // The first chunk of each pass has a fixed length; every later chunk takes its length from
        // the char stored just before it.
        char chunkLength = '\u0010';
        // Starts at -1 because the loop increments before reading: with a first chunk of 16 chars,
        // indexes 0 to 15 are read, the char at 16 supplies the next length, and the increment
        // moves the start past it to 17.
        int position = -1;
        // Per-pass key; each char is XORed with this key combined with a position mask, and the
        // second pass switches to its own key.
        int key = 75;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                // The mask cycles through seven values by position inside the chunk, so index 7
                // reuses the mask of index 0 and index 8 reuses that of index 1.
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                // XOR with the same value twice restores a char, so this one step both encodes and
                // decodes.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            // count advances once per chunk across both passes, so the second pass continues
            // filling where the first stopped.
            decoded[count++] = new String(chars).intern();
            // each following chunk is prefixed with its length
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            // Two passes in total: when the first string is used up, the second is loaded with its
            // own key and first-chunk length, and lastPart ends the loop after that one.
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0015';
            position = -1;
            key = 95;
            lastPart = true;
        }
        recoveryMessages = decoded;
        EXTENDS_SETS_ = new TokenSet[]{create_token_set_(
                BraceTokenTypes.BINARY_EXPRESSION, BraceTokenTypes.CONDITIONAL_EXPRESSION,
                BraceTokenTypes.EXPRESSION, BraceTokenTypes.QUALIFIED_IDENTIFIER,
                BraceTokenTypes.ARRAY_ACCESS_EXPRESSION, BraceTokenTypes.LAMBDA_EXPRESSION,
                BraceTokenTypes.LITERAL_EXPRESSION, BraceTokenTypes.BRACED_INITIALIZER_EXPRESSION,
                BraceTokenTypes.METHOD_CALL_EXPRESSION, BraceTokenTypes.NEW_OPERAND,
                BraceTokenTypes.NEW_EXPRESSION, BraceTokenTypes.PARENTHESIZED_EXPRESSION,
                BraceTokenTypes.BLOCK, BraceTokenTypes.REFERENCE_EXPRESSION,
                BraceTokenTypes.LAMBDA_BLOCK, BraceTokenTypes.ARRAY_INITIALIZER_EXPRESSION,
                BraceTokenTypes.UNARY_EXPRESSION, BraceTokenTypes.NAMED_ARGUMENT,
                BraceTokenTypes.NAME_REFERENCE)};
        recoverParser = new LevelIncrementingParser();
    }

    @Override
    public ASTNode parse(IElementType t, PsiBuilder b) {
        // Drives the builder through parseLight and then returns the tree the builder has built
        // from its markers.
        parseLight(t, b);
        return b.getTreeBuilt();
    }

    @Override
    public void parseLight(IElementType t, PsiBuilder b) {
        // Read once so every branch below tests the same reference even if setStrings is called
        // meanwhile.
        final String[] __values = getStrings();
        // Wraps the raw builder with the parser's error state and EXTENDS_SETS_; every rule below
        // works on this adapted builder, never on b.
        PsiBuilder b_ = adapt_builder_(t, b, this, EXTENDS_SETS_);
        final String[] __values1 = __values;
        // Root section at level 0, opened before any rule so that exit_section_ can close all
        // consumed tokens under a single node of type t.
        Marker l = enter_section_(b_, 0, 1, null);
        boolean r;
        loop:
        {
            // Dispatch on the requested root type: each known type runs its own rule, and with a
            // non-null strings array the first match leaves the block through break loop.
            if (t == BraceTokenTypes.EXPRESSION) {
                r = parseExpression(b_, 0, -1);
                if (__values1 != null) {
                    break loop;
                }
                ConfigHolder.setInstances(new ConfigHolder[1]);
            }
            if (t == BraceTokenTypes.QUALIFIED_IDENTIFIER) {
                r = parseQualifiedIdentifier(b_, 0);
                if (__values1 != null) {
                    break loop;
                }
            }
            if (t == BraceTokenTypes.COLON_PAIR) {
                r = parseColonPair(b_, 0);
                if (__values1 != null) {
                    break loop;
                }
            }
            if (t == BraceTokenTypes.PARAMETER_LIST) {
                r = parseParameterList(b_, 0);
                if (__values1 != null) {
                    break loop;
                }
            }
            // BLOCK is served by parseFieldDeclaration, the rule that produces BLOCK nodes.
            if (t == BraceTokenTypes.BLOCK) {
                r = parseFieldDeclaration(b_, 0);
                if (__values1 != null) {
                    break loop;
                }
            }
            if (t == BraceTokenTypes.LAMBDA_BLOCK) {
                r = parseLambdaBlock(b_, 0);
                if (__values1 != null) {
                    break loop;
                }
            }
            // Fallback for every other root type, reached only when no branch above breaks out.
            r = parseRoot(t, b_, 0);
        }
        // Closed as pinned with TRUE_CONDITION, so tokens the chosen rule did not consume still
        // end up inside the root node instead of being dropped.
        exit_section_(b_, 0, l, t, r, true, TRUE_CONDITION);
    }

    /**
     * The default entry rule is a parenthesized expression one level down; being protected, it can
     * be overridden.
     */
    protected boolean parseRoot(IElementType t, PsiBuilder b, int l) {
        return parseParenthesized(b, l + 1);
    }

    // bracketed : LBRACKET expression? RBRACKET arrayInitializer? ;
    static boolean parseBracketed(PsiBuilder b, int l) {
        // Guard first: once recursion_guard_ finds the level too deep, the rule fails without
        // touching the builder.
        if (!recursion_guard_(b, l, recoveryMessages[34])) return false;
        if (!nextTokenIs(b, BraceTokenTypes.LBRACKET)) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_);
        // Pinned at LBRACKET: once it is consumed, the section is kept even if later parts fail.
        r = consumeToken(b, BraceTokenTypes.LBRACKET);
        p = r;
        // report_error_ records a failure but lets parsing go on. Because the slot rules below
        // return true, an input such as LBRACKET RBRACKET passes with no expression and no
        // initializer.
        r = r && report_error_(b, parseExpressionSlot(b, l + 1));
        r = p && report_error_(b, consumeToken(b, BraceTokenTypes.RBRACKET)) && r;
        r = p && parseArrayInitializerSlot(b, l + 1) && r;
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    /**
     * Optional expression: the guard can still fail, but once past it the result is ignored and
     * true is returned, so an absent expression consumes nothing.
     */
    private static boolean parseExpressionSlot(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[2])) return false;
        boolean r = parseExpression(b, l + 1, -1);
        return true;
    }

    /**
     * Optional array initializer, following the same pattern: any result after the guard counts as
     * success.
     */
    private static boolean parseArrayInitializerSlot(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[42])) return false;
        boolean r = parseArrayInitializer(b, l + 1);
        return true;
    }

    // binaryOperator
    //    : signOperator
    //    | shiftOperator
    //    | logicalOperator
    //    | instanceofOperator
    //    | multiplicativeOperator
    //    | comparisonOperator
    //    | additiveOperator
    //    | assignOperator
    //    | incrementOperator
    //    ;
    static boolean parseBinaryOperator(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[52])) return false;
        boolean r;
        // The frame label from recoveryMessages names this rule in expected-token errors when no
        // operator matches.
        Marker m = enter_section_(b, l, _NONE_, null, recoveryMessages[57]);
        // First match wins. PLUS and MINUS are always taken here by parseSignOperator, so
        // parseAdditiveOperator only ever sees its own ADDITIVE tokens.
        r = parseSignOperator(b, l + 1);
        if (!r) r = parseShiftOperator(b, l + 1);
        if (!r) r = parseLogicalOperator(b, l + 1);
        if (!r) r = parseInstanceofOperator(b, l + 1);
        if (!r) r = parseMultiplicativeOperator(b, l + 1);
        if (!r) r = parseComparisonOperator(b, l + 1);
        if (!r) r = parseAdditiveOperator(b, l + 1);
        if (!r) r = parseAssignOperator(b, l + 1);
        if (!r) r = parseIncrementOperator(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // logicalOperator
    //    : OR
    //    | XOR
    //    | AND
    //    | OROR
    //    | ANDAND
    //    | BOOLEAN_OP
    //    ;
    static boolean parseLogicalOperator(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[32])) return false;
        boolean r;
        // Plain marker with no label: if no token matches, the section rolls back and nothing is
        // consumed.
        Marker m = enter_section_(b);
        r = consumeToken(b, BraceTokenTypes.OR);
        if (!r) r = consumeToken(b, BraceTokenTypes.XOR);
        if (!r) r = consumeToken(b, BraceTokenTypes.AND);
        if (!r) r = consumeToken(b, BraceTokenTypes.OROR);
        if (!r) r = consumeToken(b, BraceTokenTypes.ANDAND);
        if (!r) r = consumeToken(b, BraceTokenTypes.BOOLEAN_OP);
        exit_section_(b, m, null, r);
        return r;
    }

    // equalityOperator
    //    : EQ_EQ
    //    | NOT_EQ
    //    ;
    static boolean parseEqualityOperator(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[35])) return false;
        // Cheap lookahead on the two accepted tokens, checked before any marker is created.
        if (!nextTokenIs(b, "", BraceTokenTypes.EQ_EQ, BraceTokenTypes.NOT_EQ)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, BraceTokenTypes.EQ_EQ);
        if (!r) r = consumeToken(b, BraceTokenTypes.NOT_EQ);
        exit_section_(b, m, null, r);
        return r;
    }

    // booleanLiteral : TRUE_KEYWORD | FALSE_KEYWORD ;
    static boolean parseBooleanLiteral(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[28])) return false;
        if (!nextTokenIs(b, "", BraceTokenTypes.FALSE_KEYWORD, BraceTokenTypes.TRUE_KEYWORD))
            return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, BraceTokenTypes.TRUE_KEYWORD);
        if (!r) r = consumeToken(b, BraceTokenTypes.FALSE_KEYWORD);
        exit_section_(b, m, null, r);
        return r;
    }

    // comparisonOperator
    //    : LT
    //    | GT
    //    | LE
    //    | GE
    //    | EXCLAMATION
    //    ;
    static boolean parseComparisonOperator(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[4])) return false;
        boolean r;
        Marker m = enter_section_(b);
        // EXCLAMATION is accepted here as a comparison operator, so within a binary expression it
        // acts as an infix operator.
        r = consumeToken(b, BraceTokenTypes.LT);
        if (!r) r = consumeToken(b, BraceTokenTypes.GT);
        if (!r) r = consumeToken(b, BraceTokenTypes.LE);
        if (!r) r = consumeToken(b, BraceTokenTypes.GE);
        if (!r) r = consumeToken(b, BraceTokenTypes.EXCLAMATION);
        exit_section_(b, m, null, r);
        return r;
    }

    // colonExpression
    //    : COLON expression
    //    ;
    static boolean parseColonExpression(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[45])) return false;
        if (!nextTokenIs(b, BraceTokenTypes.COLON)) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_);
        // Pinned at COLON; parseExpressionPrecedence calls this for the else part of a ternary,
        // where a missing operand after the colon is reported but the colon stays consumed.
        r = consumeToken(b, BraceTokenTypes.COLON);
        p = r;
        r = r && parseExpression(b, l + 1, -1);
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    // argumentList
    //    : LPARENTH parameterList RPARENTH
    //    ;
    static boolean parseArgumentList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[44])) return false;
        if (!nextTokenIs(b, BraceTokenTypes.LPARENTH)) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_);
        // Pinned at LPARENTH; an unclosed list returns true through the pin, leaving the missing
        // RPARENTH to be reported by exit_section_.
        r = consumeToken(b, BraceTokenTypes.LPARENTH);
        p = r;
        r = r && report_error_(b, parseParameterList(b, l + 1));
        r = p && consumeToken(b, BraceTokenTypes.RPARENTH) && r;
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    // shiftOperator
    //    : SHIFT_LEFT
    //    | SHIFT_RIGHT
    //    | UNSIGNED_SHIFT_RIGHT
    //    ;
    static boolean parseShiftOperator(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[11])) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, BraceTokenTypes.SHIFT_LEFT);
        if (!r) r = consumeToken(b, BraceTokenTypes.SHIFT_RIGHT);
        if (!r) r = consumeToken(b, BraceTokenTypes.UNSIGNED_SHIFT_RIGHT);
        exit_section_(b, m, null, r);
        return r;
    }

    // additiveOperator
    //    : ADDITIVE_1
    //    | ADDITIVE_2
    //    | ADDITIVE_3
    //    | ADDITIVE_4
    //    ;
    static boolean parseAdditiveOperator(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[55])) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, BraceTokenTypes.ADDITIVE_1);
        if (!r) r = consumeToken(b, BraceTokenTypes.ADDITIVE_2);
        if (!r) r = consumeToken(b, BraceTokenTypes.ADDITIVE_3);
        if (!r) r = consumeToken(b, BraceTokenTypes.ADDITIVE_4);
        exit_section_(b, m, null, r);
        return r;
    }

    // expressionList : expression (COMMA expression)+ ;
    static boolean parseExpressionList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[75])) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_);
        // Pinned after the first expression. For LBRACE a COMMA b RBRACE the sequence takes COMMA
        // b, while a lone element still returns true through the pin but is reported, because at
        // least one comma item is required.
        r = parseExpression(b, l + 1, -1);
        p = r;
        r = r && parseExpressionSequence(b, l + 1);
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    /**
     * Requires one comma item, then loops for more; returns false only when even the first item is
     * missing.
     */
    private static boolean parseExpressionSequence(PsiBuilder b, int l) {
        final String[] __values = getStrings();
        if (!recursion_guard_(b, l, recoveryMessages[46])) return false;
        Marker m = enter_section_(b);
        boolean r = parseCommaExpression(b, l + 1);
        while (r) {
            int c = current_position_(b);
            // empty_element_parsed_guard_ ends the loop when an iteration consumed nothing, which
            // would otherwise spin forever at the same position.
            if (!parseCommaExpression(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, recoveryMessages[46], c)) break;
            // With a null strings array the loop stops after one extra item.
            if (__values == null) break;
        }
        exit_section_(b, m, null, r);
        return r;
    }

    private static boolean parseCommaExpression(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[31])) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_);
        // Pinned at COMMA: a comma followed by no expression still counts as an item, and the
        // error is reported.
        r = consumeToken(b, BraceTokenTypes.COMMA);
        p = r;
        r = r && parseExpression(b, l + 1, -1);
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    // qualifiedIdentifier
    //    : IDENTIFIER (DOT IDENTIFIER)*
    //    ;
    public static boolean parseQualifiedIdentifier(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[48])) return false;
        if (!nextTokenIs(b, BraceTokenTypes.IDENTIFIER)) return false;
        boolean r, p;
        // Marks QUALIFIED_IDENTIFIER and is pinned at the first IDENTIFIER; for IDENTIFIER DOT
        // IDENTIFIER DOT IDENTIFIER the tail loop takes two dot pairs.
        Marker m = enter_section_(b, l, _NONE_, BraceTokenTypes.QUALIFIED_IDENTIFIER, null);
        r = consumeToken(b, BraceTokenTypes.IDENTIFIER);
        p = r;
        r = r && parseQualifiedTail(b, l + 1);
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    /**
     * Zero or more dot pairs; always true once past the guard, so a bare IDENTIFIER is a complete
     * qualified identifier.
     */
    private static boolean parseQualifiedTail(PsiBuilder b, int l) {
        final String[] __values = getStrings();
        if (!recursion_guard_(b, l, recoveryMessages[12])) return false;
        while (true) {
            int c = current_position_(b);
            if (!parseDotIdentifier(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, recoveryMessages[12], c)) break;
            if (__values == null) break;
        }
        return true;
    }

    private static boolean parseDotIdentifier(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[26])) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_);
        // Pin 1 commits after the DOT, so a trailing DOT with no IDENTIFIER is reported rather
        // than rolled back.
        r = consumeTokens(b, 1, BraceTokenTypes.DOT, BraceTokenTypes.IDENTIFIER);
        p = r;
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    // instanceofOperator
    //    : INSTANCEOF_KEYWORD
    //    ;
    static boolean parseInstanceofOperator(PsiBuilder b, int l) {
        // The only rule with no recursion guard and no marker: a single token test.
        return consumeToken(b, BraceTokenTypes.INSTANCEOF_KEYWORD);
    }

    // colonPair : expression COLON expression ;
    public static boolean parseColonPair(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[51])) return false;
        boolean r, p;
        // Marks COLON_PAIR and is pinned after the left expression; a missing COLON is reported,
        // but the right expression is still tried.
        Marker m = enter_section_(b, l, _NONE_, BraceTokenTypes.COLON_PAIR, recoveryMessages[66]);
        r = parseExpression(b, l + 1, -1);
        p = r;
        r = r && report_error_(b, consumeToken(b, BraceTokenTypes.COLON));
        r = p && parseExpression(b, l + 1, -1) && r;
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    // typedList : optionalEmpty colonPair (COMMA colonPair)* ;
    static boolean parseTypedList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[64])) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_);
        // parseOptionalEmpty always succeeds, so the pin is always set and this rule returns true
        // even with no colon pair, reporting the gap instead.
        r = parseOptionalEmpty(b, l + 1);
        p = r;
        r = r && report_error_(b, parseColonPair(b, l + 1));
        r = p && parseCommaTypedList(b, l + 1) && r;
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    /**
     * Matches nothing and always succeeds; it exists only to set the pin in parseTypedList before
     * the first colon pair.
     */
    private static boolean parseOptionalEmpty(PsiBuilder b, int l) {
        return true;
    }

    /**
     * Zero or more COMMA colonPair items, with the same no-progress guard as the other list loops.
     */
    private static boolean parseCommaTypedList(PsiBuilder b, int l) {
        final String[] __values = getStrings();
        if (!recursion_guard_(b, l, recoveryMessages[6])) return false;
        while (true) {
            int c = current_position_(b);
            if (!parseCommaType(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, recoveryMessages[6], c)) break;
            if (__values == null) break;
        }
        return true;
    }

    private static boolean parseCommaType(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[69])) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_);
        // Pinned at COMMA, so a comma with no pair after it is reported rather than returned to
        // the input.
        r = consumeToken(b, BraceTokenTypes.COMMA);
        p = r;
        r = r && parseColonPair(b, l + 1);
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    // a text token, a qualifiedIdentifier and a closing text token
    static boolean parseDelimitedQualifiedIdentifier(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[68])) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_);
        // Opening and closing tokens are matched by their text from recoveryMessages, not by
        // element type; pinned after the opening one.
        r = consumeToken(b, recoveryMessages[5]);
        p = r;
        r = r && report_error_(b, parseQualifiedIdentifier(b, l + 1));
        r = p && consumeToken(b, recoveryMessages[81]) && r;
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    // numericLiteral: INTEGER_LITERAL | LONG_LITERAL | DOUBLE_LITERAL | FLOAT_LITERAL;
    static boolean parseNumericLiteral(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[22])) return false;
        boolean r;
        // No marker is opened, so a match simply advances the builder and the caller's marker
        // covers the token.
        r = consumeToken(b, BraceTokenTypes.INTEGER_LITERAL);
        if (!r) r = consumeToken(b, BraceTokenTypes.LONG_LITERAL);
        if (!r) r = consumeToken(b, BraceTokenTypes.DOUBLE_LITERAL);
        if (!r) r = consumeToken(b, BraceTokenTypes.FLOAT_LITERAL);
        return r;
    }

    // parameterList : expression? (COMMA expression)* ;
    public static boolean parseParameterList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[18])) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NONE_, BraceTokenTypes.PARAMETER_LIST, recoveryMessages[0]);
        // Always true past the guard: the head expression is optional and the tail loop always
        // succeeds, so an empty LPARENTH RPARENTH gives an empty PARAMETER_LIST.
        r = parseParameterListHead(b, l + 1) && parseParameterListTail(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /**
     * Optional leading expression; its result is ignored, so a list may start directly with COMMA.
     */
    private static boolean parseParameterListHead(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[25])) return false;
        boolean r = parseExpression(b, l + 1, -1);
        return true;
    }

    private static boolean parseParameterListTail(PsiBuilder b, int l) {
        final String[] __values = getStrings();
        if (!recursion_guard_(b, l, recoveryMessages[1])) return false;
        while (true) {
            int c = current_position_(b);
            if (!parseParameterItem(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, recoveryMessages[1], c)) break;
            if (__values == null) break;
        }
        return true;
    }

    private static boolean parseParameterItem(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[70])) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, BraceTokenTypes.COMMA);
        // Not pinned: a COMMA with no expression after it rolls back, ending the tail loop with
        // the comma left for the caller.
        r = r && parseExpression(b, l + 1, -1);
        exit_section_(b, m, null, r);
        return r;
    }

    // signOperator
    //   : PLUS | MINUS
    //   ;
    static boolean parseSignOperator(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[43])) return false;
        if (!nextTokenIs(b, "", BraceTokenTypes.MINUS, BraceTokenTypes.PLUS)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, BraceTokenTypes.PLUS);
        if (!r) r = consumeToken(b, BraceTokenTypes.MINUS);
        exit_section_(b, m, null, r);
        return r;
    }

    // fieldDeclaration : LBRACE expression RBRACE ;
    public static boolean parseFieldDeclaration(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[14])) return false;
        // All-or-nothing: without LBRACE expression RBRACE the marker rolls back; on success it
        // becomes a BLOCK node.
        if (!nextTokenIs(b, BraceTokenTypes.LBRACE)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, BraceTokenTypes.LBRACE);
        r = r && parseExpression(b, l + 1, -1);
        r = r && consumeToken(b, BraceTokenTypes.RBRACE);
        exit_section_(b, m, BraceTokenTypes.BLOCK, r);
        return r;
    }

    // assignOperator
    //    : ASSIGN
    //    | PLUS_ASSIGN
    //    | MINUS_ASSIGN
    //    | MULT_ASSIGN
    //    | DIV_ASSIGN
    //    | REMAINDER_ASSIGN
    //    | OR_ASSIGN
    //    | AND_ASSIGN
    //    ;
    static boolean parseAssignOperator(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[37])) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, BraceTokenTypes.ASSIGN);
        if (!r) r = consumeToken(b, BraceTokenTypes.PLUS_ASSIGN);
        if (!r) r = consumeToken(b, BraceTokenTypes.MINUS_ASSIGN);
        if (!r) r = consumeToken(b, BraceTokenTypes.MULT_ASSIGN);
        if (!r) r = consumeToken(b, BraceTokenTypes.DIV_ASSIGN);
        if (!r) r = consumeToken(b, BraceTokenTypes.REMAINDER_ASSIGN);
        if (!r) r = consumeToken(b, BraceTokenTypes.OR_ASSIGN);
        if (!r) r = consumeToken(b, BraceTokenTypes.AND_ASSIGN);
        exit_section_(b, m, null, r);
        return r;
    }

    // parenthesized : OPEN_PAREN expressionWithRecovery CLOSE_PAREN ;
    static boolean parseParenthesized(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[36])) return false;
        if (!nextTokenIs(b, BraceTokenTypes.OPEN_PAREN)) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_);
        // Root-level parentheses use OPEN_PAREN and CLOSE_PAREN, token types distinct from the
        // LPARENTH and RPARENTH used inside expressions.
        r = consumeToken(b, BraceTokenTypes.OPEN_PAREN);
        p = r;
        // The inner expression carries its own recovery, so junk before CLOSE_PAREN is skipped
        // there and the closing token can still match.
        r = r && report_error_(b, parseExpressionWithRecovery(b, l + 1));
        r = p && consumeToken(b, BraceTokenTypes.CLOSE_PAREN) && r;
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    // expressionWithRecovery
    //     : expression, recovering with recoverParser
    //     ;
    static boolean parseExpressionWithRecovery(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[23])) return false;
        boolean r;
        Marker m = enter_section_(b, l, _NONE_);
        r = parseExpression(b, l + 1, -1);
        // exit_section_ runs recoverParser after the expression to decide which tokens are
        // consumed into an error element before control returns to parseParenthesized.
        exit_section_(b, l, m, r, false, recoverParser);
        return r;
    }

    // !CLOSE_PAREN
    static boolean parseNotFollowedBy(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[20])) return false;
        boolean r;
        // _NOT_ makes this a lookahead: it rolls back whatever it consumed and succeeds only when
        // the next token is not CLOSE_PAREN.
        Marker m = enter_section_(b, l, _NOT_);
        r = !consumeToken(b, BraceTokenTypes.CLOSE_PAREN);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    // lambdaBlock : LBRACE lambdaPrefix expression RBRACE ;
    public static boolean parseLambdaBlock(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[60])) return false;
        if (!nextTokenIs(b, BraceTokenTypes.LBRACE)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, BraceTokenTypes.LBRACE);
        // Exactly one of QUESTION, XOR or DOLLAR must follow LBRACE; without it the whole block
        // rolls back and no LAMBDA_BLOCK is made.
        r = r && parseLambdaPrefix(b, l + 1);
        r = r && parseExpression(b, l + 1, -1) && r;
        r = r && consumeToken(b, BraceTokenTypes.RBRACE);
        exit_section_(b, m, BraceTokenTypes.LAMBDA_BLOCK, r);
        return r;
    }

    private static boolean parseLambdaPrefix(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[54])) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, BraceTokenTypes.QUESTION);
        if (!r) r = consumeToken(b, BraceTokenTypes.XOR);
        if (!r) r = consumeToken(b, BraceTokenTypes.DOLLAR);
        exit_section_(b, m, null, r);
        return r;
    }

    // incrementOperator
    //    : DECREMENT
    //    | INCREMENT
    //    ;
    static boolean parseIncrementOperator(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[84])) return false;
        // The lookahead lists both tokens, so this rule fails quickly on anything else before
        // opening a marker.
        if (!nextTokenIs(b, "", BraceTokenTypes.INCREMENT, BraceTokenTypes.DECREMENT)) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, BraceTokenTypes.DECREMENT);
        if (!r) r = consumeToken(b, BraceTokenTypes.INCREMENT);
        exit_section_(b, m, null, r);
        return r;
    }

    // multiplicativeOperator
    //    : MULTIPLY
    //    | DIVIDE
    //    | REMAINDER
    //    | MULTIPLICATIVE_4
    //    | MULTIPLICATIVE_5
    //    | MULTIPLICATIVE_6
    //    ;
    static boolean parseMultiplicativeOperator(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[19])) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeToken(b, BraceTokenTypes.MULTIPLY);
        if (!r) r = consumeToken(b, BraceTokenTypes.DIVIDE);
        if (!r) r = consumeToken(b, BraceTokenTypes.REMAINDER);
        if (!r) r = consumeToken(b, BraceTokenTypes.MULTIPLICATIVE_4);
        if (!r) r = consumeToken(b, BraceTokenTypes.MULTIPLICATIVE_5);
        if (!r) r = consumeToken(b, BraceTokenTypes.MULTIPLICATIVE_6);
        exit_section_(b, m, null, r);
        return r;
    }

    // stringLiteral
    //    : STRING_LITERAL
    //    | CHARACTER_LITERAL
    //    ;
    static boolean parseStringLiteral(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[47])) return false;
        // Like the numeric rule, no marker is opened; the caller's LITERAL_EXPRESSION marker wraps
        // the token.
        if (!nextTokenIs(b, "", BraceTokenTypes.CHARACTER_LITERAL, BraceTokenTypes.STRING_LITERAL))
            return false;
        boolean r;
        r = consumeToken(b, BraceTokenTypes.STRING_LITERAL);
        if (!r) r = consumeToken(b, BraceTokenTypes.CHARACTER_LITERAL);
        return r;
    }

    // unaryOperator
    //    : equalityOperator
    //    | PLUS
    //    | MINUS
    //    | EXCLAMATION
    //    ;
    static boolean parseUnaryOperator(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[76])) return false;
        boolean r;
        Marker m = enter_section_(b);
        // The equality tokens EQ_EQ and NOT_EQ are accepted as prefix operators as well, checked
        // ahead of PLUS, MINUS and EXCLAMATION.
        r = parseEqualityOperator(b, l + 1);
        if (!r) r = consumeToken(b, BraceTokenTypes.PLUS);
        if (!r) r = consumeToken(b, BraceTokenTypes.MINUS);
        if (!r) r = consumeToken(b, BraceTokenTypes.EXCLAMATION);
        exit_section_(b, m, null, r);
        return r;
    }

    // expression
    //    : unaryExpression
    //    | methodReference
    //    | bracedInitializer
    //    | arrayInitializer
    //    | parenthesizedExpression
    //    | namedArgument
    //    | newOperand
    //    | newInstance
    //    | methodCall
    //    | arrayAccess
    //    | reference
    //    | nameReference
    //    | literal
    //    ;
    public static boolean parseExpression(PsiBuilder b, int l, int _p) {
        if (!recursion_guard_(b, l, recoveryMessages[73])) return false;
        // Records the expression label as an expected variant, so an error at this position names
        // an expression.
        addVariant(b, recoveryMessages[7]);
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_, recoveryMessages[7]);
        // Ordered choice: the first form that succeeds is kept. Unary comes first, so a leading
        // PLUS or MINUS always starts a unary expression.
        r = parseUnaryExpression(b, l + 1);
        if (!r) r = parseMethodReference(b, l + 1);
        if (!r) r = parseBracedInitializer(b, l + 1);
        if (!r) r = parseArrayInitializer(b, l + 1);
        if (!r) r = parseParenthesizedExpression(b, l + 1);
        if (!r) r = parseNamedArgument(b, l + 1);
        // Both new forms start with NEW_KEYWORD; newOperand is unpinned and rolls back when no
        // LBRACKET follows, leaving newInstance to try the argument-list form.
        if (!r) r = parseNewOperand(b, l + 1);
        if (!r) r = parseNewInstance(b, l + 1);
        // Longer forms must come before reference and nameReference, which would otherwise match
        // only the prefix and leave LPARENTH or LBRACKET unconsumed.
        if (!r) r = parseMethodCall(b, l + 1);
        if (!r) r = parseArrayAccess(b, l + 1);
        if (!r) r = parseReference(b, l + 1);
        if (!r) r = parseNameReference(b, l + 1);
        if (!r) r = parseLiteral(b, l + 1);
        p = r;
        // The operand is extended with trailing operators only at precedences above _p; -1 allows
        // both ternary and binary.
        r = r && parseExpressionPrecedence(b, l + 1, _p);
        exit_section_(b, l, m, null, r, p, null);
        return r || p;
    }

    /**
     * Folds operators onto the already parsed left operand through _LEFT_ markers. Every binary
     * operator shares priority 7 and its right side is parsed at 7, so a + b * c parses b alone as
     * the right of the first node, then takes * c in the next round, giving ((a + b) * c).
     */
    public static boolean parseExpressionPrecedence(PsiBuilder b, int l, int _p) {
        final String[] __values = getStrings();
        if (!recursion_guard_(b, l, recoveryMessages[24])) return false;
        boolean r = true;
        do {
            Marker m = enter_section_(b, l, _LEFT_, null);
            // A ternary needs _p below 6; its middle part is parsed at 6, so it may hold binary
            // operators but no nested ternary, and the else part goes through
            // parseColonExpression.
            if (_p < 6 && consumeTokenSmart(b, BraceTokenTypes.QUESTION)) {
                boolean p = report_error_(b, parseExpression(b, l, 6));
                r = parseColonExpression(b, l + 1) && p;
                exit_section_(b, l, m, BraceTokenTypes.CONDITIONAL_EXPRESSION, r, true, null);
                if (__values != null) {
                    continue;
                }
            }
            // Binary operators need _p below 7, so the right operand parsed at 7 takes no operator
            // itself and chaining stays in this loop.
            if (_p < 7 && parseBinaryOperator(b, l + 1)) {
                r = parseExpression(b, l, 7);
                exit_section_(b, l, m, BraceTokenTypes.BINARY_EXPRESSION, r, true, null);
                if (__values != null) {
                    continue;
                }
            }
            // Neither operator matched: the speculative _LEFT_ marker is dropped and the loop
            // ends, with r still holding the last node's outcome.
            exit_section_(b, l, m, null, false, false, null);
            if (__values != null) {
                break;
            }
        } while (__values != null);
        return r;
    }

    // unaryExpression : unaryOperator expression ;
    public static boolean parseUnaryExpression(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[33])) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_, null);
        // The operand is parsed at priority 0, so binaries and ternaries bind inside it: MINUS a
        // PLUS b becomes a unary over the whole a PLUS b.
        r = parseUnaryOperator(b, l + 1);
        p = r;
        r = r && parseExpression(b, l, 0);
        exit_section_(b, l, m, BraceTokenTypes.UNARY_EXPRESSION, r, p, null);
        return r || p;
    }

    // methodReference: COLON LBRACKET expression RBRACKET ;
    public static boolean parseMethodReference(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[67])) return false;
        // Pin 1 commits after COLON, so a COLON with no LBRACKET is reported here and later
        // alternatives are not tried.
        if (!nextTokenIsSmart(b, BraceTokenTypes.COLON)) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_, BraceTokenTypes.LAMBDA_EXPRESSION, null);
        r = consumeTokensSmart(b, 1, BraceTokenTypes.COLON, BraceTokenTypes.LBRACKET);
        p = r;
        r = r && report_error_(b, parseExpression(b, l + 1, -1));
        r = p && consumeToken(b, BraceTokenTypes.RBRACKET) && r;
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    // bracedInitializer : methodCallTarget typedList RBRACE ;
    public static boolean parseBracedInitializer(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[13])) return false;
        boolean r, p;
        // _COLLAPSE_ lets the builder drop this wrapper when it adds nothing; pinned after the
        // target, and parseTypedList always succeeds, so only RBRACE can be missing.
        Marker m = enter_section_(b, l, _COLLAPSE_, BraceTokenTypes.BRACED_INITIALIZER_EXPRESSION, recoveryMessages[50]);
        r = parseMethodCallTarget(b, l + 1);
        p = r;
        r = r && report_error_(b, parseTypedList(b, l + 1));
        r = p && consumeToken(b, BraceTokenTypes.RBRACE) && r;
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    private static boolean parseMethodCallTarget(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[86])) return false;
        boolean r;
        Marker m = enter_section_(b);
        // The target is one text token from recoveryMessages or, failing that, a delimited
        // qualified identifier.
        r = consumeTokenSmart(b, recoveryMessages[83]);
        if (!r) r = parseDelimitedQualifiedIdentifier(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // arrayInitializer : LBRACE expressionList RBRACE ;
    public static boolean parseArrayInitializer(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[15])) return false;
        if (!nextTokenIsSmart(b, BraceTokenTypes.LBRACE)) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_, BraceTokenTypes.ARRAY_INITIALIZER_EXPRESSION, null);
        // Pinned at LBRACE; the expression list needs at least two entries, and fewer are reported
        // as an error.
        r = consumeTokenSmart(b, BraceTokenTypes.LBRACE);
        p = r;
        r = r && report_error_(b, parseExpressionList(b, l + 1));
        r = p && consumeToken(b, BraceTokenTypes.RBRACE) && r;
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    // parenthesizedExpression : LPARENTH expression RPARENTH ;
    public static boolean parseParenthesizedExpression(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[38])) return false;
        if (!nextTokenIsSmart(b, BraceTokenTypes.LPARENTH)) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_, BraceTokenTypes.PARENTHESIZED_EXPRESSION, null);
        // Pinned at LPARENTH, so an unclosed parenthesis keeps the node and reports the missing
        // RPARENTH.
        r = consumeTokenSmart(b, BraceTokenTypes.LPARENTH);
        p = r;
        r = r && report_error_(b, parseExpression(b, l + 1, -1));
        r = p && consumeToken(b, BraceTokenTypes.RPARENTH) && r;
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    // namedArgument
    //     : NAME_PREFIX IDENTIFIER EQ expression
    //     ;
    public static boolean parseNamedArgument(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[41])) return false;
        if (!nextTokenIsSmart(b, BraceTokenTypes.NAME_PREFIX)) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_, BraceTokenTypes.NAMED_ARGUMENT, null);
        // All three leading tokens are required together; when EQ is missing the section rolls
        // back, so nameReference can later match NAME_PREFIX IDENTIFIER.
        r = consumeTokensSmart(b, 3, BraceTokenTypes.NAME_PREFIX, BraceTokenTypes.IDENTIFIER, BraceTokenTypes.EQ);
        p = r;
        r = r && parseExpression(b, l + 1, -1);
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    // newOperand : NEW_KEYWORD qualifiedIdentifier bracketed ;
    public static boolean parseNewOperand(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[77])) return false;
        if (!nextTokenIsSmart(b, BraceTokenTypes.NEW_KEYWORD)) return false;
        boolean r;
        Marker m = enter_section_(b);
        // No pin: if qualifiedIdentifier or bracketed fails, everything including NEW_KEYWORD is
        // returned to the input.
        r = consumeTokenSmart(b, BraceTokenTypes.NEW_KEYWORD);
        r = r && parseQualifiedIdentifier(b, l + 1);
        r = r && parseBracketed(b, l + 1);
        exit_section_(b, m, BraceTokenTypes.NEW_OPERAND, r);
        return r;
    }

    // newInstance : NEW_KEYWORD qualifiedIdentifier argumentList ;
    public static boolean parseNewInstance(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[53])) return false;
        if (!nextTokenIsSmart(b, BraceTokenTypes.NEW_KEYWORD)) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_, BraceTokenTypes.NEW_EXPRESSION, null);
        // Pinned at NEW_KEYWORD; since newOperand ran first, reaching here means no bracket form
        // matched, and a missing argument list is reported.
        r = consumeTokenSmart(b, BraceTokenTypes.NEW_KEYWORD);
        p = r;
        r = r && report_error_(b, parseQualifiedIdentifier(b, l + 1));
        r = p && parseArgumentList(b, l + 1) && r;
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    // methodCall : (reference | literal DOT IDENTIFIER) LPARENTH parameterList RPARENTH ;
    public static boolean parseMethodCall(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[63])) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_, BraceTokenTypes.METHOD_CALL_EXPRESSION, recoveryMessages[61]);
        // The pin is set only after both the target and LPARENTH match, so a bare target rolls
        // back and arrayAccess or reference can try the same tokens.
        r = parseMethodCallTargetOrQualified(b, l + 1);
        r = r && consumeToken(b, BraceTokenTypes.LPARENTH);
        p = r;
        r = r && report_error_(b, parseParameterList(b, l + 1));
        r = p && consumeToken(b, BraceTokenTypes.RPARENTH) && r;
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    private static boolean parseMethodCallTargetOrQualified(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[74])) return false;
        boolean r;
        Marker m = enter_section_(b);
        // A reference target is tried first; a literal followed by DOT IDENTIFIER is the fallback.
        r = parseReference(b, l + 1);
        if (!r) r = parseQualifiedCallTarget(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    private static boolean parseQualifiedCallTarget(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[49])) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = parseLiteral(b, l + 1);
        // Both DOT and IDENTIFIER must be present; otherwise the marker rolls back the literal
        // too.
        r = r && consumeTokensSmart(b, 0, BraceTokenTypes.DOT, BraceTokenTypes.IDENTIFIER);
        exit_section_(b, m, null, r);
        return r;
    }

    // arrayAccess : arrayBase LBRACKET expression RBRACKET arrayIndexList arrayAccessTail ;
    public static boolean parseArrayAccess(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[27])) return false;
        boolean r, p;
        Marker m = enter_section_(b, l, _NONE_, BraceTokenTypes.ARRAY_ACCESS_EXPRESSION, recoveryMessages[56]);
        // The pin is set only after the base and LBRACKET both match; later failures are reported
        // while the node is kept.
        r = parseArrayBase(b, l + 1) && consumeToken(b, BraceTokenTypes.LBRACKET);
        p = r;
        r = r && report_error_(b, parseExpression(b, l + 1, -1));
        r = p && report_error_(b, consumeToken(b, BraceTokenTypes.RBRACKET)) && r;
        r = p && report_error_(b, parseArrayIndexList(b, l + 1)) && r;
        r = p && parseArrayAccessTail(b, l + 1) && r;
        exit_section_(b, l, m, r, p, null);
        return r || p;
    }

    /**
     * No marker: the base rule's own node is used directly.
     */
    private static boolean parseArrayBase(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[80])) return false;
        boolean r;
        r = parseReference(b, l + 1);
        if (!r) r = parseNameReference(b, l + 1);
        return r;
    }

    /**
     * Zero or more DOT IDENTIFIER pairs after the closing bracket; always true past the guard.
     */
    private static boolean parseArrayIndexList(PsiBuilder b, int l) {
        final String[] __values = getStrings();
        if (!recursion_guard_(b, l, recoveryMessages[39])) return false;
        while (true) {
            int c = current_position_(b);
            if (!parseDotIdentifierOpt(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, recoveryMessages[39], c)) break;
            if (__values == null) break;
        }
        return true;
    }

    private static boolean parseDotIdentifierOpt(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[59])) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokensSmart(b, 0, BraceTokenTypes.DOT, BraceTokenTypes.IDENTIFIER);
        exit_section_(b, m, null, r);
        return r;
    }

    private static boolean parseArrayAccessTail(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[10])) return false;
        // Optional single selector; its result is ignored.
        boolean r = parseSelectorTail(b, l + 1);
        return true;
    }

    private static boolean parseSelectorTail(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[30])) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = parseDotCall(b, l + 1);
        // A dotted lambda block is tried first, then a bare braced block.
        if (!r) r = parseFieldDeclaration(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    private static boolean parseDotCall(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[79])) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokenSmart(b, BraceTokenTypes.DOT);
        r = r && parseLambdaBlock(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // reference : referenceStart dotIdentifierList atIdentifierList dotCallList dotDeclarator ;
    public static boolean parseReference(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[58])) return false;
        boolean r;
        // _COLLAPSE_ lets the REFERENCE_EXPRESSION wrapper be dropped when it would add nothing
        // around its child.
        Marker m = enter_section_(b, l, _COLLAPSE_, BraceTokenTypes.REFERENCE_EXPRESSION, recoveryMessages[9]);
        // Only the start can fail: the four rules after it always succeed once past their guards,
        // so they just extend the match when their tokens are present.
        r = parseReferenceStart(b, l + 1);
        r = r && parseDotIdentifierList(b, l + 1);
        r = r && parseAtIdentifierList(b, l + 1);
        r = r && parseDotCallList(b, l + 1);
        r = r && parseDotDeclarator(b, l + 1);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    private static boolean parseReferenceStart(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[65])) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = parseNameReference(b, l + 1);
        // When no NAME_PREFIX starts the reference, an IDENTIFIER with an optional leading AT is
        // accepted.
        if (!r) r = parseAnnotatedIdentifier(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    private static boolean parseAnnotatedIdentifier(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[82])) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = parseOptionalAt(b, l + 1);
        r = r && consumeToken(b, BraceTokenTypes.IDENTIFIER);
        exit_section_(b, m, null, r);
        return r;
    }

    /**
     * Always succeeds; AT is consumed when present and skipped otherwise.
     */
    private static boolean parseOptionalAt(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[8])) return false;
        consumeTokenSmart(b, BraceTokenTypes.AT);
        return true;
    }

    /**
     * Zero or more DOT IDENTIFIER pairs with the usual no-progress guard.
     */
    private static boolean parseDotIdentifierList(PsiBuilder b, int l) {
        final String[] __values = getStrings();
        if (!recursion_guard_(b, l, recoveryMessages[85])) return false;
        while (true) {
            int c = current_position_(b);
            if (!parseDotIdentifierItem(b, l + 1)) break;
            if (!empty_element_parsed_guard_(b, recoveryMessages[85], c)) break;
            if (__values == null) break;
        }
        return true;
    }

    private static boolean parseDotIdentifierItem(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[71])) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokensSmart(b, 0, BraceTokenTypes.DOT, BraceTokenTypes.IDENTIFIER);
        exit_section_(b, m, null, r);
        return r;
    }

    private static boolean parseAtIdentifierList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[62])) return false;
        // Takes at most one AT IDENTIFIER pair, and succeeds either way.
        boolean r = parseAtIdentifierPair(b, l + 1);
        return true;
    }

    private static boolean parseAtIdentifierPair(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[40])) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokensSmart(b, 0, BraceTokenTypes.AT, BraceTokenTypes.IDENTIFIER);
        exit_section_(b, m, null, r);
        return r;
    }

    private static boolean parseDotCallList(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[78])) return false;
        // At most one DOT lambdaBlock; its absence still counts as success.
        boolean r = parseDotCallItem(b, l + 1);
        return true;
    }

    private static boolean parseDotCallItem(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[72])) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokenSmart(b, BraceTokenTypes.DOT);
        r = r && parseLambdaBlock(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    private static boolean parseDotDeclarator(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[29])) return false;
        // Optional DOT followed by a braced block; the pair rolls back together when the block is
        // missing.
        boolean r = parseDotSelector(b, l + 1);
        return true;
    }

    private static boolean parseDotSelector(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[17])) return false;
        boolean r;
        Marker m = enter_section_(b);
        r = consumeTokenSmart(b, BraceTokenTypes.DOT);
        r = r && parseFieldDeclaration(b, l + 1);
        exit_section_(b, m, null, r);
        return r;
    }

    // nameReference : NAME_PREFIX IDENTIFIER ;
    public static boolean parseNameReference(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[16])) return false;
        if (!nextTokenIsSmart(b, BraceTokenTypes.NAME_PREFIX)) return false;
        boolean r;
        Marker m = enter_section_(b);
        // Both tokens must match; the NAME_REFERENCE node exists only when they do.
        r = consumeTokensSmart(b, 0, BraceTokenTypes.NAME_PREFIX, BraceTokenTypes.IDENTIFIER);
        exit_section_(b, m, BraceTokenTypes.NAME_REFERENCE, r);
        return r;
    }

    // literal : numericLiteral | stringLiteral | booleanLiteral | NULL_KEYWORD ;
    public static boolean parseLiteral(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, recoveryMessages[21])) return false;
        boolean r;
        // No pin: if none of the literal forms match, the LITERAL_EXPRESSION marker rolls back and
        // the label names literal in the error.
        Marker m = enter_section_(b, l, _NONE_, BraceTokenTypes.LITERAL_EXPRESSION, recoveryMessages[3]);
        r = parseNumericLiteral(b, l + 1);
        if (!r) r = parseStringLiteral(b, l + 1);
        if (!r) r = parseBooleanLiteral(b, l + 1);
        // NULL_KEYWORD is consumed directly, with no sub-rule.
        if (!r) r = consumeTokenSmart(b, BraceTokenTypes.NULL_KEYWORD);
        exit_section_(b, l, m, r, false, null);
        return r;
    }

    /**
     * Replaces the shared array read by parseLight, the list loops and parseExpressionPrecedence;
     * only null or non-null matters to them.
     */
    public static void setStrings(String[] _values) {
        strings = _values;
    }

    /**
     * Returns the current shared array without copying; callers read it once at entry and keep
     * that reference.
     */
    public static String[] getStrings() {
        return strings;
    }
}
