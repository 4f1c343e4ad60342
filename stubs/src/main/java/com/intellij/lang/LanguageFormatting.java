// Stand-in for the IDE's com.intellij.lang.LanguageFormatting (not in the kotlin-compiler jar): the formatters
// registered for a language (lang.formatter).
package com.intellij.lang;

import com.intellij.formatting.CustomFormattingModelBuilder;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.psi.PsiElement;

public class LanguageFormatting extends LanguageExtension<FormattingModelBuilder> {
    public static final LanguageFormatting INSTANCE = new LanguageFormatting();

    private LanguageFormatting() {
        super("com.intellij.lang.formatter");
    }

    /** A custom formatter engaged to format the element, else the language's formatter. */
    public FormattingModelBuilder forContext(Language language, PsiElement context) {
        for (FormattingModelBuilder builder : allForLanguage(language)) {
            if (builder instanceof CustomFormattingModelBuilder && ((CustomFormattingModelBuilder) builder).isEngagedToFormat(context)) {
                return builder;
            }
        }
        return forLanguage(language);
    }
}
