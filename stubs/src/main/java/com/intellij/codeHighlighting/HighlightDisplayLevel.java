// Stand-in for the IDE's com.intellij.codeHighlighting.HighlightDisplayLevel (not in the kotlin-compiler jar).
package com.intellij.codeHighlighting;

public class HighlightDisplayLevel {
    public static final HighlightDisplayLevel ERROR = new HighlightDisplayLevel("ERROR");
    public static final HighlightDisplayLevel WARNING = new HighlightDisplayLevel("WARNING");
    public static final HighlightDisplayLevel WEAK_WARNING = new HighlightDisplayLevel("WEAK WARNING");

    private final String name;

    private HighlightDisplayLevel(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
