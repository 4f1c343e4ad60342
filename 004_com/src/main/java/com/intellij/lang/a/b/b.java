/*
 * Builds the formatting model for a file by wrapping the given element's AST node in a c_2 block
 * that carries spacing rules taken from the Java common code style settings. The static
 * currentSource is shared state: the static initializer sets it, createModel reads it, and c_2
 * reads it through getCurrentSource and may overwrite it through setCurrentSource. When it is null
 * at model creation, ConfigurableMarker.setMarkers receives an array of four null entries.
 */
package com.intellij.lang.a.b;

import com.lorveno.codegenerator.myconfigurable.ConfigurableMarker;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.FormattingModelProvider;
import com.intellij.formatting.SpacingBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.lang.parsing.a_2;
import com.intellij.lang.param.u;
import com.intellij.lang.parsing.g_2;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class b implements FormattingModelBuilder {
    private static String currentSource;

    @NotNull
    public FormattingModel createModel(PsiElement element, CodeStyleSettings settings) {
        // The spacing builder is rebuilt on every call, so setting changes apply to the next
        // model.
        final SpacingBuilder spacingBuilder = createSpacingBuilder(settings);
        String startMarker = getCurrentSource();
        PsiFile file = element.getContainingFile();
        // The model spans the whole containing file, but its root block starts at the element's
        // own node.
        FormattingModel model = FormattingModelProvider.createFormattingModelForPsiFile(file, new c_2(element.getNode(), spacingBuilder), settings);
        if (startMarker == null) ConfigurableMarker.setMarkers(new ConfigurableMarker[4]);
        return model;
    }

    @Nullable
    public TextRange getRangeAffectingIndent(PsiFile file, int offset, ASTNode elementAtOffset) {
        // Returns null for every offset, so no indent-affecting range is reported.
        return null;
    }

    private static SpacingBuilder createSpacingBuilder(CodeStyleSettings settings) {
        // Java's common settings are used whatever language the file is in.
        CommonCodeStyleSettings commonSettings = settings.getCommonSettings(JavaLanguage.INSTANCE);
        // Each spaceIf rule yields one space when its flag is true and none when false;
        // aroundInside applies the additive and multiplicative rules only under BINARY_EXPRESSION
        // parents.
        return new SpacingBuilder(settings, a_2.DS).after(g_2.COMMA).spaceIf(commonSettings.SPACE_AFTER_COMMA).before(g_2.COMMA).spaceIf(commonSettings.SPACE_BEFORE_COMMA).after(g_2.EP).spaceIf(commonSettings.SPACE_AFTER_QUEST).before(g_2.EP).spaceIf(commonSettings.SPACE_BEFORE_QUEST).after(g_2.COLON).spaceIf(commonSettings.SPACE_AFTER_COLON).before(g_2.COLON).spaceIf(commonSettings.SPACE_BEFORE_COLON).withinPair(g_2.LPARENTH, g_2.RPARENTH).spaceIf(commonSettings.SPACE_WITHIN_PARENTHESES).withinPair(g_2.LBRACE, g_2.RBRACE).spaceIf(commonSettings.SPACE_WITHIN_BRACES).withinPair(g_2.LBRACKET, g_2.RBRACKET).spaceIf(commonSettings.SPACE_WITHIN_BRACKETS).aroundInside(u.FM, g_2.BINARY_EXPRESSION).spaceIf(commonSettings.SPACE_AROUND_ADDITIVE_OPERATORS).aroundInside(u.FN, g_2.BINARY_EXPRESSION).spaceIf(commonSettings.SPACE_AROUND_MULTIPLICATIVE_OPERATORS).around(u.FT).spaceIf(commonSettings.SPACE_AROUND_UNARY_OPERATOR).around(u.FO).spaceIf(commonSettings.SPACE_AROUND_EQUALITY_OPERATORS).around(u.FP).spaceIf(commonSettings.SPACE_AROUND_RELATIONAL_OPERATORS).around(u.FR).spaceIf(commonSettings.SPACE_AROUND_LOGICAL_OPERATORS).around(u.FL).spaceIf(commonSettings.SPACE_AROUND_SHIFT_OPERATORS).around(u.FQ).spaceIf(commonSettings.SPACE_AROUND_BITWISE_OPERATORS);
    }

    /**
     * Static and unsynchronized, so every model and block shares one value.
     */
    public static void setCurrentSource(String currentSource) {
        b.currentSource = currentSource;
    }

    public static String getCurrentSource() {
        return b.currentSource;
    }

    static {
        // Runs at class load, so currentSource is null only after setCurrentSource(null).
        setCurrentSource("");
    }
}
