/*
 * Supplies the formatting model for this language. createModel reads the current code style,
 * builds a SpacingBuilder from Java's common spacing options and wraps the context element's node
 * in a root a_2 block, which then expands itself over the AST. The resulting model is tied to the
 * element's containing file. No narrower range affecting indentation is ever reported.
 */
package com.intellij.lang.a.b;

import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.FormattingModelProvider;
import com.intellij.formatting.SpacingBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.lang.param.LanguageTokenSets;
import com.intellij.lang.parsing.BraceTokenTypes;
import com.intellij.lang.parsing.ColorSettingNames;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class b implements FormattingModelBuilder {

  /**
   * The spacing rules are rebuilt on every call, so a change to the code style takes effect the
   * next time code is formatted.
   */
  @NotNull
  public FormattingModel createModel(FormattingContext formattingContext) {
    final CodeStyleSettings settings = formattingContext.getCodeStyleSettings();
    final PsiElement element = formattingContext.getPsiElement();
    final SpacingBuilder spacingBuilder = createSpacingBuilder(settings);
    // The root block is the context element's node, which need not be the file node; when a
    // fragment is formatted, the block tree starts at that fragment.
    return FormattingModelProvider.createFormattingModelForPsiFile(
        element.getContainingFile(),
        new a_2(element.getNode(), spacingBuilder),
        settings);
  }

  /**
   * Returning null reports no specific range, whatever the offset or element.
   */
  @Nullable
  public TextRange getRangeAffectingIndent(PsiFile psiFile, int offset, ASTNode elementAtOffset) {
    return null;
  }

  /**
   * SpacingBuilder checks rules in the order they were added and uses the first one that matches.
   * For a COMMA directly followed by a COLON, the after(COMMA) rule is tested first, so
   * SPACE_AFTER_COMMA decides the gap and SPACE_BEFORE_COLON is never consulted. Moving a rule up
   * or down can therefore change the output.
   */
  private static SpacingBuilder createSpacingBuilder(CodeStyleSettings settings) {
    // All option values are read from the Java common settings, so this language's spacing follows
    // whatever is set for Java. Additive and multiplicative operators are spaced only inside a
    // BINARY_EXPRESSION, while the other operator sets apply wherever they appear.
    CommonCodeStyleSettings commonSettings = settings.getCommonSettings(JavaLanguage.INSTANCE);
    // Rules that use after(BOOLEAN_OP) and after(ANDAND) always give exactly one space, whatever the
    // settings. Nothing ever follows EXPRESSION_START with a space.
    return new SpacingBuilder(settings, ColorSettingNames.LANGUAGE)
        .after(BraceTokenTypes.COMMA).spaceIf(commonSettings.SPACE_AFTER_COMMA)
        .before(BraceTokenTypes.COMMA).spaceIf(commonSettings.SPACE_BEFORE_COMMA)
        .after(BraceTokenTypes.EXPRESSION_START).none()
        .after(BraceTokenTypes.QUEST).spaceIf(commonSettings.SPACE_AFTER_QUEST)
        .before(BraceTokenTypes.QUEST).spaceIf(commonSettings.SPACE_BEFORE_QUEST)
        .after(BraceTokenTypes.BOOLEAN_OP).spaces(1)
        .after(BraceTokenTypes.ANDAND).spaces(1)
        .after(BraceTokenTypes.COLON).spaceIf(commonSettings.SPACE_AFTER_COLON)
        .before(BraceTokenTypes.COLON).spaceIf(commonSettings.SPACE_BEFORE_COLON)
        .withinPair(BraceTokenTypes.LPARENTH, BraceTokenTypes.RPARENTH).spaceIf(commonSettings.SPACE_WITHIN_PARENTHESES)
        .withinPair(BraceTokenTypes.LBRACE, BraceTokenTypes.RBRACE).spaceIf(commonSettings.SPACE_WITHIN_BRACES)
        .withinPair(BraceTokenTypes.LBRACKET, BraceTokenTypes.RBRACKET).spaceIf(commonSettings.SPACE_WITHIN_BRACKETS)
        .aroundInside(LanguageTokenSets.ADDITIVE_OPERATORS, BraceTokenTypes.BINARY_EXPRESSION).spaceIf(commonSettings.SPACE_AROUND_ADDITIVE_OPERATORS)
        .aroundInside(LanguageTokenSets.MULTIPLICATIVE_OPERATORS, BraceTokenTypes.BINARY_EXPRESSION).spaceIf(commonSettings.SPACE_AROUND_MULTIPLICATIVE_OPERATORS)
        .around(LanguageTokenSets.UNARY_OPERATORS).spaceIf(commonSettings.SPACE_AROUND_UNARY_OPERATOR)
        .around(LanguageTokenSets.EQUALITY_OPERATORS).spaceIf(commonSettings.SPACE_AROUND_EQUALITY_OPERATORS)
        .around(LanguageTokenSets.RELATIONAL_OPERATORS).spaceIf(commonSettings.SPACE_AROUND_RELATIONAL_OPERATORS)
        .around(LanguageTokenSets.LOGICAL_OPERATORS).spaceIf(commonSettings.SPACE_AROUND_LOGICAL_OPERATORS)
        .around(LanguageTokenSets.SHIFT_OPERATORS).spaceIf(commonSettings.SPACE_AROUND_SHIFT_OPERATORS)
        .around(LanguageTokenSets.BITWISE_OPERATORS).spaceIf(commonSettings.SPACE_AROUND_BITWISE_OPERATORS)
        ;
  }
}
