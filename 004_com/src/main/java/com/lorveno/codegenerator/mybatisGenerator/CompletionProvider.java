package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.completion.CompletionFlags;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PlainPrefixMatcher;
import com.intellij.util.TextFieldCompletionProvider;

import org.jetbrains.annotations.NotNull;

/**
 * Completes the text field with the items of the edit dialog.
 */
class CompletionProvider extends TextFieldCompletionProvider {

    final CompletionEditDialog dialog;

    CompletionProvider(CompletionEditDialog dialog) {
        this.dialog = dialog;
    }

    protected void addCompletionVariants(@NotNull String text, int offset, @NotNull String prefix, @NotNull CompletionResultSet result) {
        CompletionResultSet myResultSet = result.withPrefixMatcher(new PlainPrefixMatcher(prefix.trim()));
        CompletionFlags.filler.fillCompletions(CompletionEditDialog.itemsOf(dialog), myResultSet, prefix.trim());
    }
}
