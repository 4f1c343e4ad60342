// Stand-in for the IDE's class com.intellij.lang.BracePair (the IDE is not on Maven Central).
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public class BracePair {
    private final IElementType leftBrace;
    private final IElementType rightBrace;
    private final boolean structural;

    public BracePair(IElementType leftBrace, IElementType rightBrace, boolean structural) {
        this.leftBrace = leftBrace;
        this.rightBrace = rightBrace;
        this.structural = structural;
    }

    public IElementType getLeftBrace() {
        return leftBrace;
    }

    public IElementType getRightBrace() {
        return rightBrace;
    }

    public boolean isStructural() {
        return structural;
    }
}
