/*
 * Insert handler shared by the quoted lookup items. After an item is inserted it commits the
 * document. If the characters on both sides of the tail offset are double quotes, it removes that
 * pair and moves the caret back to the saved offset.
 */
package com.lorveno.codegenerator.dom.mapper;

import com.lorveno.codegenerator.myconfigurable.ConfigHolder;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;

class QuotedValueInsertHandler implements InsertHandler {
    public static final InsertHandler<LookupElement> INSTANCE = new QuotedValueInsertHandler();

    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
        ItemCache.getItems();
        Editor editor = context.getEditor();
        Document document = editor.getDocument();
        // Committing first syncs the PSI with the text just inserted, before the raw document text
        // is read below.
        context.commitDocument();
        // Saved before the edit, so the caret goes back to the old tail offset even though the
        // text after it has shrunk by two characters.
        int caret = context.getTailOffset();
        // the quoted value was inserted inside existing quotes: drop the doubled quote pair at the tail
        if(document.getText().charAt(context.getTailOffset()) == 34 && document.getText().charAt(context.getTailOffset() - 1) == 34) {
            // Deletes exactly two characters, tail-1 and tail, which are the closing quote of the
            // inserted item and the quote that already followed it.
            document.replaceString(context.getTailOffset() - 1, context.getTailOffset() + 1, "");
            editor.getCaretModel().moveToOffset(caret);
            return;
        }

        if(ConfigHolder.getInstance() != null) {
            ItemCache.setItems(new ConfigHolder[5]);
        }
    }
}
