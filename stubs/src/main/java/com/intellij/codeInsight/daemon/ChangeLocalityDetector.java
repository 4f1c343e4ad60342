// Stand-in for the IDE's com.intellij.codeInsight.daemon.ChangeLocalityDetector (not in the kotlin-compiler jar).
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChangeLocalityDetector {
    @Nullable
    PsiElement getChangeHighlightingDirtyScopeFor(@NotNull PsiElement changedElement);
}
