// Stand-in for the IDE's com.intellij.codeInsight.CodeInsightUtil (not in the kotlin-compiler jar): positioning the
// cursor opens an editor on the element's file with the caret at the element (printed as a navigation).
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CodeInsightUtil {
    public static Editor positionCursor(Project project, PsiFile targetFile, PsiElement element) {
        if (targetFile.getVirtualFile() == null) {
            return null;
        }
        return FileEditorManager.getInstance(project).openTextEditor(new OpenFileDescriptor(project, targetFile.getVirtualFile(), element.getTextRange().getStartOffset()), true);
    }

    public static Editor positionCursorAtLBrace(Project project, PsiFile targetFile, PsiClass psiClass) {
        return positionCursor(project, targetFile, psiClass.getLBrace() != null ? psiClass.getLBrace() : psiClass);
    }
}
