// Stand-in for the IDE's class com.intellij.openapi.fileTypes.SyntaxHighlighterBase (not in the kotlin-compiler jar).
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public abstract class SyntaxHighlighterBase implements SyntaxHighlighter {
  protected static TextAttributesKey[] pack(TextAttributesKey key) {
    return key == null ? TextAttributesKey.EMPTY_ARRAY : new TextAttributesKey[]{key};
  }

  protected static TextAttributesKey[] pack(TextAttributesKey base, TextAttributesKey key) {
    if (key == null) {
      return pack(base);
    }
    return base == null ? new TextAttributesKey[]{key} : new TextAttributesKey[]{base, key};
  }
}
