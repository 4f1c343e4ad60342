// Stand-in for the IDE's interface com.intellij.psi.InjectedLanguagePlaces (not in the kotlin-compiler jar).
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InjectedLanguagePlaces {
    void addPlace(@NotNull Language language, @NotNull TextRange rangeInsideHost, @NonNls @Nullable String prefix,
                  @NonNls @Nullable String suffix);
}
