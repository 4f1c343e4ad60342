/*
 * The write-action body for a class rename: it hands the listener's provider, the original element
 * and the renamed element to MapperRenameListenerProvider.applyRename.
 */
package com.lorveno.codegenerator.surround;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;

class RenameRunnable implements Runnable {
    final PsiElement element;
    final ClassRenameListener listener;

    @Override
    public void run() {
        // Both casts hold because getListener creates listeners only for PsiClass elements, and
        // elementRenamed schedules this runnable only when the new element is a PsiClass.
        MapperRenameListenerProvider.applyRename(this.listener.provider, (PsiClass)this.listener.element, (PsiClass)this.element);
    }

    RenameRunnable(ClassRenameListener listener, PsiElement element) {
        this.listener = listener;
        this.element = element;
    }
}
