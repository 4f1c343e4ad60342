// Stand-in for the IDE's com.intellij.openapi.keymap.Keymap (not in the kotlin-compiler jar).
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.Shortcut;

public interface Keymap {
    Shortcut[] getShortcuts(String actionId);
}
