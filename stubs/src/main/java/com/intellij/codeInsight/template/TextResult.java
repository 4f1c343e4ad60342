// Stand-in for IntelliJ IDEA's com.intellij.codeInsight.template.TextResult: a live template value that is plain text.
package com.intellij.codeInsight.template;

public class TextResult implements Result {
    private final String text;

    public TextResult(String text) {
        this.text = text;
    }
}
