// Stand-in for the IDE's class com.intellij.codeInsight.intention.PsiElementBaseIntentionAction (the IDE is not on Maven Central).
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

public abstract class PsiElementBaseIntentionAction extends BaseIntentionAction {
    @Override
    public final void invoke(Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        PsiElement element = getElement(editor, file);
        if (element != null) {
            invoke(project, editor, element);
        }
    }

    public abstract void invoke(Project project, Editor editor, PsiElement element) throws IncorrectOperationException;

    /**
     * Unlike the IDE's version, no checkFile step first requires the file to be modifiable; only a
     * caret element is needed.
     */
    @Override
    public final boolean isAvailable(Project project, Editor editor, PsiFile file) {
        PsiElement element = getElement(editor, file);
        return element != null && isAvailable(project, editor, element);
    }

    public abstract boolean isAvailable(Project project, Editor editor, PsiElement element);

    private static PsiElement getElement(Editor editor, PsiFile file) {
        if (editor == null || file == null) return null;
        return file.findElementAt(editor.getCaretModel().getOffset());
    }
}
