// Stand-in for IntelliJ IDEA's com.intellij.refactoring.rename.BeanPropertyRenameHandler (not in the kotlin-compiler jar).
// The IDE's handler asks for the new name and renames the property's field and accessors; the stand-in has no
// rename dialog, so invoking it does nothing.
package com.intellij.refactoring.rename;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.beanProperties.BeanProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BeanPropertyRenameHandler implements RenameHandler {
    @Override
    public boolean isAvailableOnDataContext(@NotNull DataContext dataContext) {
        return getProperty(dataContext) != null;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
    }

    @Override
    public void invoke(@NotNull Project project, PsiElement @NotNull [] elements, DataContext dataContext) {
    }

    protected abstract @Nullable BeanProperty getProperty(DataContext context);
}
