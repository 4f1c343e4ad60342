// Stand-in for the IDE's com.intellij.openapi.editor.actionSystem.EditorActionManager (not in the kotlin-compiler jar).
package com.intellij.openapi.editor.actionSystem;

public abstract class EditorActionManager {
    private static final EditorActionManager INSTANCE = new EditorActionManager() {
    };

    public static EditorActionManager getInstance() {
        return INSTANCE;
    }

    public EditorActionHandler getActionHandler(String actionId) {
        // Any id gives a handler that does nothing, unlike the IDE's registered handlers.
        return new EditorActionHandler() {
        };
    }
}
