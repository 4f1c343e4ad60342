package com.lorveno.codegenerator.util;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.psi.PsiDocumentManager;

/** Finishes a change made to a document's text: its PSI is brought up to date and it is saved. */
public class CodeInserter {

    public static void commitAndSave(PsiDocumentManager documentManager, Document document) {
        // The PSI is committed first, so anything that reads it after the save sees the new text.
        documentManager.commitDocument(document);
        FileDocumentManager.getInstance().saveDocument(document);
    }
}
