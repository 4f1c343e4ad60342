/*
 * Lets the editor pair PARAM_START with PARAM_END tokens for brace highlighting and matching.
 */
package com.lorveno.codegenerator.lexer;

import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ParamBraceMatcher implements PairedBraceMatcher {
    /**
     * The false flag marks this pair as non-structural.
     */
    private final BracePair[] PAIRS = {
            new BracePair(ParamTypes.PARAM_START, ParamTypes.PARAM_END,	false)
    };

    @NotNull
    @Override
    public BracePair[] getPairs() {
        return PAIRS;
    }

    @Override
    public boolean isPairedBracesAllowedBeforeType(@NotNull IElementType lbraceType, @Nullable IElementType contextType) {
        // Allows the closing brace to be paired before any following token type.
        return true;
    }

    @Override
    public int getCodeConstructStart(PsiFile file, int openingBraceOffset) {
        // The construct is taken to start at the opening brace itself.
        return openingBraceOffset;
    }
}
