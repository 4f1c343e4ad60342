/*
 * Runnable that inserts a string into a Document at a fixed offset, then passes the document and
 * its PsiDocumentManager to DocumentCommitter.commit.
 */
package com.lorveno.codegenerator.completion3;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiDocumentManager;

final class DocumentInsertTask implements Runnable {
    DocumentInsertTask(final Document doc, final int s, final String i, PsiDocumentManager documentManager) {
        this.document = doc;
        this.start = s;
        this.text = i;
        this.psiDocumentManager = documentManager;
    }

    @Override
    public void run() {
        // The empty start..start range makes this a pure insertion that removes nothing.
        this.document.replaceString(this.start, this.start, this.text);
        DocumentCommitter.commit(psiDocumentManager, this.document);
    }

    final Document document;
    final int start;
    final String text;
    final PsiDocumentManager psiDocumentManager;
}
