// Stand-in for the IDE's class com.intellij.lang.parser.GeneratedParserUtilBase (the runtime of generated parsers;
// the IDE is not on Maven Central). Called members only: sections are markers that are done with their element
// type when the rule matched and rolled back when it did not; no error recovery.
package com.intellij.lang.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public class GeneratedParserUtilBase {
  public static final int _NONE_ = 0x0;
  public static final int _COLLAPSE_ = 0x1;
  public static final int _LEFT_ = 0x2;
  public static final int _LEFT_INNER_ = 0x4;
  public static final int _AND_ = 0x8;
  public static final int _NOT_ = 0x10;
  public static final int _UPPER_ = 0x20;

  public interface Parser {
    boolean parse(PsiBuilder builder, int level);
  }

  public static final Parser TRUE_CONDITION = (builder, level) -> true;

  private static final int MAX_RECURSION_LEVEL = 1000;

  /**
   * Returns the builder as given, whereas the IDE's wraps it to track errors and completion
   * variants.
   */
  public static PsiBuilder adapt_builder_(IElementType root, PsiBuilder builder, PsiParser parser, TokenSet[] extendsSets) {
    return builder;
  }

  public static TokenSet create_token_set_(IElementType... types) {
    return TokenSet.create(types);
  }

  /**
   * Only compares the level; the IDE's also reports an error when the limit is exceeded.
   */
  public static boolean recursion_guard_(PsiBuilder builder, int level, String funcName) {
    return level <= MAX_RECURSION_LEVEL;
  }

  public static boolean empty_element_parsed_guard_(PsiBuilder builder, String funcName, int pos) {
    return pos != current_position_(builder);
  }

  public static int current_position_(PsiBuilder builder) {
    return builder.rawTokenIndex();
  }

  /**
   * Adds no error marker when the result is false, unlike the IDE's.
   */
  public static boolean report_error_(PsiBuilder builder, boolean result) {
    return result;
  }

  public static boolean nextTokenIs(PsiBuilder builder, IElementType token) {
    return builder.getTokenType() == token;
  }

  public static boolean nextTokenIs(PsiBuilder builder, String frameName, IElementType... tokens) {
    return nextTokenIsSmart(builder, tokens);
  }

  public static boolean nextTokenIsSmart(PsiBuilder builder, IElementType... tokens) {
    IElementType type = builder.getTokenType();
    for (IElementType token : tokens) {
      if (type == token) return true;
    }
    return false;
  }

  public static boolean consumeToken(PsiBuilder builder, IElementType token) {
    if (builder.getTokenType() != token) return false;
    builder.advanceLexer();
    return true;
  }

  public static boolean consumeToken(PsiBuilder builder, String text) {
    String tokenText = builder.getTokenText();
    if (builder.getTokenType() == null || tokenText == null || !tokenText.equals(text)) return false;
    builder.advanceLexer();
    return true;
  }

  public static boolean consumeTokenSmart(PsiBuilder builder, IElementType token) {
    return consumeToken(builder, token);
  }

  public static boolean consumeTokenSmart(PsiBuilder builder, String text) {
    return consumeToken(builder, text);
  }

  /**
   * Records nothing; the IDE's keeps the text as a completion variant.
   */
  public static void addVariant(PsiBuilder builder, String text) {
  }

  public static boolean consumeTokens(PsiBuilder builder, int pin, IElementType... tokens) {
    for (int i = 0; i < tokens.length; i++) {
      if (!consumeToken(builder, tokens[i])) return pin > 0 && i >= pin;
    }
    return true;
  }

  public static boolean consumeTokensSmart(PsiBuilder builder, int pin, IElementType... tokens) {
    return consumeTokens(builder, pin, tokens);
  }

  public static boolean parseTokens(PsiBuilder builder, int pin, IElementType... tokens) {
    return consumeTokens(builder, pin, tokens);
  }

  public static PsiBuilder.Marker enter_section_(PsiBuilder builder) {
    return builder.mark();
  }

  /**
   * Modifiers are ignored, so an _AND_ section keeps the tokens it matched instead of rolling back
   * as the IDE's lookahead does.
   */
  public static PsiBuilder.Marker enter_section_(PsiBuilder builder, int level, int modifiers) {
    return builder.mark();
  }

  public static PsiBuilder.Marker enter_section_(PsiBuilder builder, int level, int modifiers, String frameName) {
    return builder.mark();
  }

  public static PsiBuilder.Marker enter_section_(PsiBuilder builder, int level, int modifiers, IElementType elementType,
                                                  String frameName) {
    return builder.mark();
  }

  public static void exit_section_(PsiBuilder builder, PsiBuilder.Marker marker, IElementType elementType, boolean result) {
    close(marker, elementType, result);
  }

  public static void exit_section_(PsiBuilder builder, int level, PsiBuilder.Marker marker, boolean result, boolean pinned,
                                   Parser eatMore) {
    close(marker, null, result || pinned);
  }

  public static void exit_section_(PsiBuilder builder, int level, PsiBuilder.Marker marker, IElementType elementType,
                                   boolean result, boolean pinned, Parser eatMore) {
    if (eatMore == TRUE_CONDITION && elementType != null && marker != null) {
      while (!builder.eof()) builder.advanceLexer();
    }
    close(marker, elementType, result || pinned);
  }

  private static void close(PsiBuilder.Marker marker, IElementType elementType, boolean result) {
    if (marker == null) return;
    if (result && elementType != null) marker.done(elementType);
    else if (result) marker.drop();
    else marker.rollbackTo();
  }
}
