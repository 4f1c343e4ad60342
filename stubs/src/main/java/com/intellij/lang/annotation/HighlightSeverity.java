// Stand-in for the IDE's class com.intellij.lang.annotation.HighlightSeverity (the IDE is not on Maven Central).
package com.intellij.lang.annotation;

public class HighlightSeverity {
    public static final HighlightSeverity INFORMATION = new HighlightSeverity("INFORMATION", 10);
    public static final HighlightSeverity WEAK_WARNING = new HighlightSeverity("WEAK WARNING", 200);
    public static final HighlightSeverity WARNING = new HighlightSeverity("WARNING", 300);
    public static final HighlightSeverity ERROR = new HighlightSeverity("ERROR", 400);

    public final String myName;
    public final int myVal;

    public HighlightSeverity(String name, int val) {
        this.myName = name;
        this.myVal = val;
    }

    public String getName() {
        return myName;
    }
}
