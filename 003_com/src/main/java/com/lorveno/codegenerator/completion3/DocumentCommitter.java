package com.lorveno.codegenerator.completion3;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiDocumentManager;

/** Commits a changed document, so that its PSI sees the change. */
public class DocumentCommitter {

    public static void commit(PsiDocumentManager documentManager, Document document) {
        // Must run on the UI thread; PSI reads after this call see the new text.
        documentManager.commitDocument(document);
    }
}
