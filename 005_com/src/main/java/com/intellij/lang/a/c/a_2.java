/*
 * Tells the editor which token pairs match as braces: curly, square and round brackets, none
 * marked structural. Closing braces may be paired before any following token, and a braced
 * construct is taken to start at its own opening brace.
 */
package com.intellij.lang.a.c;

import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.lang.parsing.BraceTokenTypes;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class a_2 implements PairedBraceMatcher {

    private final BracePair[] pairs = {
            new BracePair(BraceTokenTypes.LBRACE, BraceTokenTypes.RBRACE, false),
            new BracePair(BraceTokenTypes.LBRACKET, BraceTokenTypes.RBRACKET, false),
            new BracePair(BraceTokenTypes.LPARENTH, BraceTokenTypes.RPARENTH, false),
    };

    @NotNull
    @Override
    public BracePair[] getPairs() {
        return pairs;
    }

    @Override
    public boolean isPairedBracesAllowedBeforeType(@NotNull IElementType lbraceType, @Nullable IElementType contextType) {
        // True for every token type, so the following token never blocks pairing an opening brace.
        return true;
    }

    @Override
    public int getCodeConstructStart(PsiFile file, int openingBraceOffset) {
        return openingBraceOffset;
    }
}
