// Stand-in for the IDE's class com.intellij.codeInsight.intention.preview.IntentionPreviewInfo (the IDE is not on Maven Central).
package com.intellij.codeInsight.intention.preview;

public class IntentionPreviewInfo {
    public static final IntentionPreviewInfo EMPTY = new IntentionPreviewInfo();
}
