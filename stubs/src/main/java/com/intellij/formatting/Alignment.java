// Stand-in for the IDE's com.intellij.formatting.Alignment (not in the kotlin-compiler jar).
package com.intellij.formatting;

public abstract class Alignment {
    /** A new alignment: the blocks that share it line up. */
    public static Alignment createAlignment() {
        return new Alignment() {
        };
    }
}
