// Stand-in for the IDE's com.intellij.openapi.keymap.KeymapUtil (not in the kotlin-compiler jar).
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.Shortcut;

public final class KeymapUtil {
    private KeymapUtil() {
    }

    public static String getShortcutText(Shortcut shortcut) {
        // The shortcut's toString here, not the IDE's readable key text.
        return shortcut.toString();
    }
}
