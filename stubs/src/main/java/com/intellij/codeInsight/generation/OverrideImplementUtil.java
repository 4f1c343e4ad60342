// Stand-in for the IDE's com.intellij.codeInsight.generation.OverrideImplementUtil (not in the kotlin-compiler jar).
package com.intellij.codeInsight.generation;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

public class OverrideImplementUtil {
    /** The class around the caret (with allowInterface false, an interface is none). */
    public static PsiClass getContextClass(Project project, Editor editor, PsiFile file, boolean allowInterface) {
        PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
        PsiClass psiClass = PsiTreeUtil.getParentOfType(element, PsiClass.class, false);
        while (psiClass != null && !allowInterface && psiClass.isInterface()) {
            psiClass = PsiTreeUtil.getParentOfType(psiClass, PsiClass.class, true);
        }
        return psiClass;
    }
}
