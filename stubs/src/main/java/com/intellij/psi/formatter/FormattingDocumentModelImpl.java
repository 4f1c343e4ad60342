// Stand-in for the IDE's com.intellij.psi.formatter.FormattingDocumentModelImpl (not in the kotlin-compiler jar):
// the document of a file as the formatter reads it.
package com.intellij.psi.formatter;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

public class FormattingDocumentModelImpl {
    private final Document document;

    private FormattingDocumentModelImpl(Document document) {
        this.document = document;
    }

    public static FormattingDocumentModelImpl createOn(PsiFile file) {
        Document document = PsiDocumentManager.getInstance(file.getProject()).getDocument(file);
        return new FormattingDocumentModelImpl(document != null ? document : new DocumentImpl(file.getViewProvider().getContents()));
    }

    public Document getDocument() {
        return document;
    }

    public int getLineNumber(int offset) {
        return document.getLineNumber(offset);
    }

    public int getLineStartOffset(int line) {
        return document.getLineStartOffset(line);
    }

    public CharSequence getText(TextRange textRange) {
        return textRange.subSequence(document.getCharsSequence());
    }
}
