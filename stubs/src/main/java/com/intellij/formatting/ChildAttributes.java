// Stand-in for the IDE's com.intellij.formatting.ChildAttributes (not in the kotlin-compiler jar).
package com.intellij.formatting;

public class ChildAttributes {
    /** A new child takes the attributes of the child that follows it. */
    public static final ChildAttributes DELEGATE_TO_NEXT_CHILD = new ChildAttributes(null, null);

    private final Indent childIndent;
    private final Alignment alignment;

    public ChildAttributes(Indent childIndent, Alignment alignment) {
        this.childIndent = childIndent;
        this.alignment = alignment;
    }
}
