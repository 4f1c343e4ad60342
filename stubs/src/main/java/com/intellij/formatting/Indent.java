// Stand-in for the IDE's com.intellij.formatting.Indent (not in the kotlin-compiler jar).
package com.intellij.formatting;

public abstract class Indent {
    private static final Indent NONE = new Indent() {
    };
    private static final Indent NORMAL = new Indent() {
    };

    public static Indent getNoneIndent() {
        return NONE;
    }

    public static Indent getNormalIndent() {
        return NORMAL;
    }
}
