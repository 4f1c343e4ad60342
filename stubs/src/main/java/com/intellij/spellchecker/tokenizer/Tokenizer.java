// Stand-in for the IDE's com.intellij.spellchecker.tokenizer.Tokenizer (Spellchecker plugin, not on Maven Central): what
// a spellchecking strategy gives for an element, the part of it to check.
package com.intellij.spellchecker.tokenizer;

import com.intellij.psi.PsiElement;

/**
 * Has no tokenize method here, unlike the IDE's Tokenizer, which declares an abstract
 * tokenize(element, consumer).
 */
public abstract class Tokenizer<T extends PsiElement> {
}
