package com.intellij.lang.a.b;

import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.FormattingModelProvider;
import com.intellij.formatting.SpacingBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.lang.a.g.u;
import com.intellij.lang.a.g_2;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The model covers the whole containing file and is rooted at the block for the requested element.
 */
public class b implements FormattingModelBuilder {

  @NotNull
  public FormattingModel createModel(FormattingContext formattingContext) {
    final CodeStyleSettings settings = formattingContext.getCodeStyleSettings();
    final PsiElement element = formattingContext.getPsiElement();
    final SpacingBuilder spacingBuilder = createSpacingBuilder(settings);
    return FormattingModelProvider.createFormattingModelForPsiFile(
        element.getContainingFile(),
        new a_2(element.getNode(), spacingBuilder),
        settings);
  }

  @Nullable
  public TextRange getRangeAffectingIndent(PsiFile psiFile, int offset, ASTNode elementAtOffset) {
    return null;
  }

  /**
   * The options come from the Java common settings, so changing Java code style options changes
   * spacing here too. SpacingBuilder applies the first rule that matches, so moving a rule up can
   * override the rules below it.
   */
  private static SpacingBuilder createSpacingBuilder(CodeStyleSettings settings) {
    CommonCodeStyleSettings commonSettings = settings.getCommonSettings(JavaLanguage.INSTANCE);
    // Rules that use after(g_2.x) and after(g_2.w) always give exactly one space, whatever the
    // settings. Nothing ever follows g_2.O with a space.
    return new SpacingBuilder(settings, com.intellij.lang.a.a_2.a_4)
        .after(g_2.F).spaceIf(commonSettings.SPACE_AFTER_COMMA)
        .before(g_2.F).spaceIf(commonSettings.SPACE_BEFORE_COMMA)
        .after(g_2.O).none()
        .after(g_2.av).spaceIf(commonSettings.SPACE_AFTER_QUEST)
        .before(g_2.av).spaceIf(commonSettings.SPACE_BEFORE_QUEST)
        .after(g_2.x).spaces(1)
        .after(g_2.w).spaces(1)
        .after(g_2.E).spaceIf(commonSettings.SPACE_AFTER_COLON)
        .before(g_2.E).spaceIf(commonSettings.SPACE_BEFORE_COLON)
        .withinPair(g_2.ad, g_2.ay).spaceIf(commonSettings.SPACE_WITHIN_PARENTHESES)
        .withinPair(g_2.Z, g_2.aw).spaceIf(commonSettings.SPACE_WITHIN_BRACES)
        .withinPair(g_2.aa, g_2.ax).spaceIf(commonSettings.SPACE_WITHIN_BRACKETS)
        .aroundInside(u.e, g_2.a).spaceIf(commonSettings.SPACE_AROUND_ADDITIVE_OPERATORS)
        .aroundInside(u.f, g_2.a).spaceIf(commonSettings.SPACE_AROUND_MULTIPLICATIVE_OPERATORS)
        .around(u.l).spaceIf(commonSettings.SPACE_AROUND_UNARY_OPERATOR)
        .around(u.g).spaceIf(commonSettings.SPACE_AROUND_EQUALITY_OPERATORS)
        .around(u.h).spaceIf(commonSettings.SPACE_AROUND_RELATIONAL_OPERATORS)
        .around(u.j).spaceIf(commonSettings.SPACE_AROUND_LOGICAL_OPERATORS)
        .around(u.d).spaceIf(commonSettings.SPACE_AROUND_SHIFT_OPERATORS)
        .around(u.i).spaceIf(commonSettings.SPACE_AROUND_BITWISE_OPERATORS)
        ;
  }
}
