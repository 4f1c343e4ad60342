// Stand-in for IntelliJ IDEA's com.intellij.codeInsight.TargetElementUtil (not in the kotlin-compiler jar).
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.Nullable;

public class TargetElementUtil {
    /** The reference at the offset of the editor's file, if there is one. */
    public static @Nullable PsiReference findReference(Editor editor, int offset) {
        if (editor.getProject() == null) {
            return null;
        }
        PsiFile file = PsiDocumentManager.getInstance(editor.getProject()).getPsiFile(editor.getDocument());
        return file == null ? null : file.findReferenceAt(offset);
    }
}
