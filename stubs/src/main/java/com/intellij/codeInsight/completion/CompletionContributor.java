// Stand-in for the IDE's class com.intellij.codeInsight.completion.CompletionContributor (the IDE is not on Maven Central).
package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;

public abstract class CompletionContributor {
    public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
    }

    public void beforeCompletion(CompletionInitializationContext context) {
    }

    public boolean invokeAutoPopup(PsiElement position, char typeChar) {
        return false;
    }

    /**
     * This registers nothing here, whereas the IDE runs the provider at matching places.
     */
    public final void extend(CompletionType type, ElementPattern<? extends PsiElement> place,
                             CompletionProvider<CompletionParameters> provider) {
    }
}
