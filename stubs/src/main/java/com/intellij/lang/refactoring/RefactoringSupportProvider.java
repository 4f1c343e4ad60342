// Stand-in for the IDE's com.intellij.lang.refactoring.RefactoringSupportProvider (not in the kotlin-compiler jar).
package com.intellij.lang.refactoring;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.RefactoringActionHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Offers refactoring support for every element, with no introduce-constant handler.
 */
public abstract class RefactoringSupportProvider {
    public boolean isAvailable(@NotNull PsiElement context) {
        return true;
    }

    @Nullable
    public RefactoringActionHandler getIntroduceConstantHandler() {
        return null;
    }
}
