// Stand-in for the IDE's com.intellij.lang.injection.MultiHostInjector (not in the kotlin-compiler jar).
package com.intellij.lang.injection;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MultiHostInjector {
    void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context);

    @NotNull
    List<? extends Class<? extends PsiElement>> elementsToInjectIn();
}
