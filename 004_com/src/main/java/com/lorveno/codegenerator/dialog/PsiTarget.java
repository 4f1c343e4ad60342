/*
 * Mutable bean holding a PsiElement, a PsiFile and an enabled flag, each behind a plain getter and
 * setter with no checks; until set, the references are null and the flag is false.
 */
package com.lorveno.codegenerator.dialog;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class PsiTarget {

    private PsiElement element;
    private boolean enabled;
    private PsiFile file;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public PsiFile getFile() {
        return file;
    }

    public void setFile(PsiFile file) {
        this.file = file;
    }

    public PsiElement getElement() {
        return element;
    }

    public void setElement(PsiElement element) {
        this.element = element;
    }
}
