package com.intellij.lang.a.c;

import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.lang.a.g_2;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Brace matcher for this language, pairing three opening token types with their closing ones. No
 * pair is structural, so these braces don't drive block-level formatting.
 */
public class a_2 implements PairedBraceMatcher {

    private final BracePair[] a = {
            new BracePair(g_2.Z, g_2.aw, false),
            new BracePair(g_2.aa, g_2.ax, false),
            new BracePair(g_2.ad, g_2.ay, false),
    };

    @NotNull
    @Override
    public BracePair[] getPairs() {
        return a;
    }

    @Override
    public boolean isPairedBracesAllowedBeforeType(@NotNull IElementType lbraceType, @Nullable IElementType contextType) {
        // Auto-closing a brace is allowed before any token type.
        return true;
    }

    @Override
    public int getCodeConstructStart(PsiFile file, int openingBraceOffset) {
        // No lookback for a construct start: the opening brace's own offset is returned.
        return openingBraceOffset;
    }
}
