// Stand-in for the IDE's class com.intellij.openapi.fileTypes.SyntaxHighlighterBase (the IDE is not on Maven Central).
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public abstract class SyntaxHighlighterBase implements SyntaxHighlighter {
    protected static final TextAttributesKey[] EMPTY = new TextAttributesKey[0];

    public static TextAttributesKey[] pack(TextAttributesKey key) {
        return key == null ? EMPTY : new TextAttributesKey[]{key};
    }

    public static TextAttributesKey[] pack(TextAttributesKey key1, TextAttributesKey key2) {
        if (key1 == null) {
            return pack(key2);
        }
        if (key2 == null) {
            return pack(key1);
        }
        return new TextAttributesKey[]{key1, key2};
    }
}
