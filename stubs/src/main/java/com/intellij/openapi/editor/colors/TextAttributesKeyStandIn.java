// Stand-in for the IDE's TextAttributesKey.createTextAttributesKey(String, TextAttributesKey), which the served core's
// (final) TextAttributesKey lacks, so callers call this instead. The core's key holds no attributes and no fallback
// key, so the fallback is not kept: the answer is the core's key of that name.
package com.intellij.openapi.editor.colors;

public final class TextAttributesKeyStandIn {
    private TextAttributesKeyStandIn() {
    }

    public static TextAttributesKey createTextAttributesKey(String externalName, TextAttributesKey fallbackAttributeKey) {
        return TextAttributesKey.createTextAttributesKey(externalName);
    }
}
