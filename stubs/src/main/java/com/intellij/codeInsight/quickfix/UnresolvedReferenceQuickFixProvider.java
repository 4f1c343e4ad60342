// Stand-in for the IDE's class com.intellij.codeInsight.quickfix.UnresolvedReferenceQuickFixProvider (not in the
// kotlin-compiler jar): the extension that offers fixes for a kind of unresolved reference.
package com.intellij.codeInsight.quickfix;

import com.intellij.codeInsight.daemon.QuickFixActionRegistrar;
import com.intellij.psi.PsiReference;

public abstract class UnresolvedReferenceQuickFixProvider<T extends PsiReference> {
    public abstract void registerFixes(T ref, QuickFixActionRegistrar registrar);

    public abstract Class<T> getReferenceClass();
}
