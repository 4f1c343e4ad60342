/*
 * Supplies completion variants for a text field in CompletionEditDialog. The typed prefix is
 * trimmed and used as the result set's matcher. The same trimmed prefix is passed, together with
 * the dialog's items, to MethodNameCompletionContributor, which adds the matching entries.
 */
package com.lorveno.codegenerator.mybatisGenerator;

import com.lorveno.codegenerator.view.completion.MethodNameCompletionContributor;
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
        // Trimming stops surrounding spaces in the field from blocking matches, so a prefix of "
        // sel" matches the same items as "sel".
        CompletionResultSet myResultSet = result.withPrefixMatcher(new PlainPrefixMatcher(prefix.trim()));
        MethodNameCompletionContributor.Companion.addCompletions(CompletionEditDialog.getItems(dialog), myResultSet, prefix.trim());
    }
}
