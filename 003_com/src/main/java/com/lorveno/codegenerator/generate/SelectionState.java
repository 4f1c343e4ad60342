/*
 * Mutable holder for a PSI file, a PSI element and a validity flag, with plain getters and setters
 * and no checks; valid stays false until it is set.
 */
package com.lorveno.codegenerator.generate;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class SelectionState {
    private boolean valid;
    private PsiFile file;
    private PsiElement element;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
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
