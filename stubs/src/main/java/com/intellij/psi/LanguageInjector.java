// Stand-in for the IDE's interface com.intellij.psi.LanguageInjector (not in the kotlin-compiler jar):
// the extension that names the places of a host where another language is injected.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface LanguageInjector {
    void getLanguagesToInject(@NotNull PsiLanguageInjectionHost host, @NotNull InjectedLanguagePlaces injectionPlacesRegistrar);
}
