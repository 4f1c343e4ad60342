// Stand-in for the IDE's com.intellij.lang.annotation.HighlightSeverity (not in the kotlin-compiler jar).
package com.intellij.lang.annotation;

public class HighlightSeverity {
    public static final HighlightSeverity INFORMATION = new HighlightSeverity("INFORMATION", 10);
    public static final HighlightSeverity WARNING = new HighlightSeverity("WARNING", 300);
    public static final HighlightSeverity ERROR = new HighlightSeverity("ERROR", 400);

    public final String myName;
    public final int myVal;

    public HighlightSeverity(String name, int value) {
        myName = name;
        myVal = value;
    }

    @Override
    public String toString() {
        return myName;
    }
}
