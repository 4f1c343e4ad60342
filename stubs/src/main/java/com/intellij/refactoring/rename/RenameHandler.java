// Stand-in for IntelliJ IDEA's com.intellij.refactoring.rename.RenameHandler (not in the kotlin-compiler jar).
package com.intellij.refactoring.rename;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.refactoring.RefactoringActionHandler;

import org.jetbrains.annotations.NotNull;

public interface RenameHandler extends RefactoringActionHandler {
    boolean isAvailableOnDataContext(@NotNull DataContext dataContext);

    default boolean isRenaming(@NotNull DataContext dataContext) {
        return isAvailableOnDataContext(dataContext);
    }
}
