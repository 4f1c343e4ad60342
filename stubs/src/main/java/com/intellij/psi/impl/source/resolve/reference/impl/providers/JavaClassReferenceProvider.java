// Stand-in for IntelliJ IDEA's com.intellij.psi.impl.source.resolve.reference.impl.providers.JavaClassReferenceProvider
// (not in the kotlin-compiler jar). The IDE's class builds class-name references over the string; this one builds none
// itself and leaves getReferencesByString to subclasses.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

public class JavaClassReferenceProvider extends PsiReferenceProvider {
    @Override
    public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        return getReferencesByElement(element);
    }

    public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element) {
        TextRange range = ElementManipulators.getValueTextRange(element);
        return getReferencesByString(range.substring(element.getText()), element, range.getStartOffset());
    }

    public PsiReference @NotNull [] getReferencesByString(String str, @NotNull PsiElement position, int offsetInPosition) {
        return PsiReference.EMPTY_ARRAY;
    }
}
