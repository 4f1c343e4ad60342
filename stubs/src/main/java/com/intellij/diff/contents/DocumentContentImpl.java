// Stand-in for the IDE's com.intellij.diff.contents.DocumentContentImpl (not in the kotlin-compiler jar):
// holds the document a diff window would show.
package com.intellij.diff.contents;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.charset.Charset;

public class DocumentContentImpl implements DocumentContent {
    private final Document document;

    public DocumentContentImpl(Project project, Document document, FileType type, VirtualFile highlightFile,
                               Object separator, Charset charset, Boolean bom) {
        // Only the document is kept; the type, highlight file, separator, charset and BOM are
        // dropped, which the IDE's content keeps.
        this.document = document;
    }

    @Override
    public Document getDocument() {
        return document;
    }
}
