// Stand-in for the IDE's com.intellij.codeInsight.CodeInsightBundle (not in the kotlin-compiler jar): the key is the
// message.
package com.intellij.codeInsight;

public final class CodeInsightBundle {
    private CodeInsightBundle() {
    }

    /**
     * Returns the key and ignores the params, whereas IntelliJ gives the bundle's text for it.
     */
    public static String message(String key, Object... params) {
        return key;
    }
}
