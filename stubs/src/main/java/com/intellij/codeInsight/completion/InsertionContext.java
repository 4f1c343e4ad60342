// Stand-in for the IDE's class com.intellij.codeInsight.completion.InsertionContext (the IDE is not on Maven Central).
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public class InsertionContext {
    private final Editor editor;
    private final PsiFile file;
    private final int startOffset;
    private final int tailOffset;

    public InsertionContext(Editor editor, PsiFile file, int startOffset, int tailOffset) {
        this.editor = editor;
        this.file = file;
        this.startOffset = startOffset;
        this.tailOffset = tailOffset;
    }

    public Editor getEditor() {
        return editor;
    }

    public Document getDocument() {
        return editor.getDocument();
    }

    public PsiFile getFile() {
        return file;
    }

    public Project getProject() {
        return file.getProject();
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getTailOffset() {
        return tailOffset;
    }

    /**
     * Always Enter here; the IDE gives the character that finished completion, such as Tab.
     */
    public char getCompletionChar() {
        return '\n';
    }

    public void commitDocument() {
    }

    /** Whether the character that finished the completion is typed after it; the stand-in types none. */
    public void setAddCompletionChar(boolean addCompletionChar) {
    }
}
