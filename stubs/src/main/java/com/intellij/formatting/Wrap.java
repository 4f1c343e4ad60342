// Stand-in for the IDE's com.intellij.formatting.Wrap (not in the kotlin-compiler jar).
package com.intellij.formatting;

public abstract class Wrap {
    public static Wrap createWrap(WrapType type, boolean wrapFirstElement) {
        return new Wrap() {
        };
    }
}
