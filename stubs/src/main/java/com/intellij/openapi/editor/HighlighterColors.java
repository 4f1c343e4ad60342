// Stand-in for the IDE's class com.intellij.openapi.editor.HighlighterColors (the IDE is not on Maven Central).
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public interface HighlighterColors {
    TextAttributesKey TEXT = TextAttributesKey.createTextAttributesKey("TEXT");
    TextAttributesKey BAD_CHARACTER = TextAttributesKey.createTextAttributesKey("BAD_CHARACTER");
}
