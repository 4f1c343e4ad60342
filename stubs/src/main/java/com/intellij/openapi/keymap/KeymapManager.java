// Stand-in for the IDE's com.intellij.openapi.keymap.KeymapManager (not in the kotlin-compiler jar).
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.Shortcut;

/** Here the active keymap binds no shortcuts. */
public abstract class KeymapManager {
    private static final KeymapManager INSTANCE = new KeymapManager() {
        @Override
        public Keymap getActiveKeymap() {
            return actionId -> new Shortcut[0];
        }
    };

    public static KeymapManager getInstance() {
        return INSTANCE;
    }

    public abstract Keymap getActiveKeymap();
}
