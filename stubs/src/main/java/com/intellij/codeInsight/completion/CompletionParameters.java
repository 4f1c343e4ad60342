// Stand-in for the IDE's class com.intellij.codeInsight.completion.CompletionParameters (the IDE is not on Maven Central).
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class CompletionParameters {
    private final PsiElement position;
    private final PsiFile originalFile;
    private final CompletionType completionType;
    private final int offset;
    private final Editor editor;

    public CompletionParameters(PsiElement position, PsiFile originalFile, CompletionType completionType, int offset, Editor editor) {
        this.position = position;
        this.originalFile = originalFile;
        this.completionType = completionType;
        this.offset = offset;
        this.editor = editor;
    }

    public PsiElement getPosition() {
        return position;
    }

    public PsiElement getOriginalPosition() {
        return originalFile == null ? null : originalFile.findElementAt(position.getTextRange().getStartOffset());
    }

    public PsiFile getOriginalFile() {
        return originalFile;
    }

    public CompletionType getCompletionType() {
        return completionType;
    }

    public int getOffset() {
        return offset;
    }

    public Editor getEditor() {
        return editor;
    }

    /**
     * This is always 1 in this stub, whereas the IDE counts the invocations and gives 0 for
     * auto-popup completion.
     */
    public int getInvocationCount() {
        return 1;
    }
}
