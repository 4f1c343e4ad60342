// Stand-in for the IDE's com.intellij.formatting.ChildAttributes (not in the kotlin-compiler jar).
package com.intellij.formatting;

public class ChildAttributes {
    private final Indent childIndent;
    private final Alignment alignment;

    public ChildAttributes(Indent childIndent, Alignment alignment) {
        this.childIndent = childIndent;
        this.alignment = alignment;
    }
}
