// Stand-in for the IDE's com.intellij.spellchecker.tokenizer.SuppressibleSpellcheckingStrategy (Spellchecker plugin, not
// on Maven Central): a spellchecking strategy whose findings can be suppressed.
package com.intellij.spellchecker.tokenizer;

import com.intellij.codeInspection.SuppressQuickFix;
import com.intellij.psi.PsiElement;

public abstract class SuppressibleSpellcheckingStrategy extends SpellcheckingStrategy {
    public abstract boolean isSuppressedFor(PsiElement element, String name);

    public abstract SuppressQuickFix[] getSuppressActions(PsiElement element, String name);
}
