/*
 * Defines the settings color page for the Param language. It lists the attribute keys users may
 * recolor and supplies ParamSyntaxHighlighter to lex the demo text. It also maps the attributeName
 * markup tag in that text to KEYWORDS, so the sample shows the coloring ParamAnnotator applies at
 * runtime. The descriptor array is static and is returned as is.
 */
package com.lorveno.codegenerator.lexer;

import com.lorveno.codegenerator.completion2.IconProvider;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ParamColorSettingsPage implements ColorSettingsPage {
    /**
     * Each entry pairs a label in the settings list with a key from ParamSyntaxHighlighter.
     * BAD_CHARACTER has no entry, so it is not listed on this page.
     */
    private static final AttributesDescriptor[] ATTRIBUTE_DESCRIPTORS = new AttributesDescriptor[]{
            new AttributesDescriptor(
                    "Background", ParamSyntaxHighlighter.BACKGROUND
            ),
            new AttributesDescriptor(
                    "Expression bounds", ParamSyntaxHighlighter.KEYWORD
            ),
            new AttributesDescriptor(
                    "Keyword", ParamSyntaxHighlighter.KEYWORDS
            ),
            new AttributesDescriptor(
                    "Identifier", ParamSyntaxHighlighter.IDENTIFIER
            ),
            new AttributesDescriptor(
                    "Number", ParamSyntaxHighlighter.NUMBER
            ),
            new AttributesDescriptor(
                    "Comma", ParamSyntaxHighlighter.COMMA
            ),
            new AttributesDescriptor(
                    "DOT", ParamSyntaxHighlighter.DOT
            ),
            new AttributesDescriptor(
                    "Brackets", ParamSyntaxHighlighter.BRACKETS
            )
    };

    @Nullable
    @Override
    public Icon getIcon() {
        return IconProvider.getSmallIcon();
    }

    @NotNull
    @Override
    public SyntaxHighlighter getHighlighter() {
        return new ParamSyntaxHighlighter();
    }

    @NotNull
    @Override
    public String getDemoText() {
        // The lexer colors this text. The attributeName tags are stripped from the shown sample,
        // and the jdbcType they enclose is colored with KEYWORDS through the tag map below.
        return "#{user.name,<attributeName>jdbcType</attributeName>=INTEGER}";
    }

    @Nullable
    @Override
    public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
        // Tag names here must match the tags used in getDemoText.
        HashMap<String, TextAttributesKey> map = new HashMap<String, TextAttributesKey>();
        map.put("attributeName", ParamSyntaxHighlighter.KEYWORDS);
        return map;
    }

    @NotNull
    @Override
    public AttributesDescriptor[] getAttributeDescriptors() {
        return ATTRIBUTE_DESCRIPTORS;
    }

    @NotNull
    @Override
    public ColorDescriptor[] getColorDescriptors() {
        // Offers no plain color options, only text attribute keys.
        return ColorDescriptor.EMPTY_ARRAY;
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return "MybatisParam";
    }
}
