// Stand-in for the IDE's com.intellij.spellchecker.tokenizer.SpellcheckingStrategy (Spellchecker plugin, not on Maven
// Central): for a language, whether an element is checked and with which tokenizer.
package com.intellij.spellchecker.tokenizer;

import com.intellij.psi.PsiElement;

public class SpellcheckingStrategy {
    /** Checks nothing of the element. */
    public static final Tokenizer<PsiElement> EMPTY_TOKENIZER = new Tokenizer<PsiElement>() {
    };
    /** Checks the element's text as plain text. */
    public static final Tokenizer<PsiElement> TEXT_TOKENIZER = new Tokenizer<PsiElement>() {
    };

    /**
     * Always the empty tokenizer here. The IDE's default checks comments and plain text with their
     * tokenizers.
     */
    public Tokenizer getTokenizer(PsiElement element) {
        return EMPTY_TOKENIZER;
    }

    public boolean isMyContext(PsiElement element) {
        return true;
    }
}
