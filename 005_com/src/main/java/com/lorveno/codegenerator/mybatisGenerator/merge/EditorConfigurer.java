package com.lorveno.codegenerator.mybatisGenerator.merge;

import com.intellij.openapi.editor.Editor;

/**
 * Settings of the read-only editors in which generated code and templates are shown.
 */
public final class EditorConfigurer {

    /**
     * Not instantiated: only the static method is used.
     */
    private EditorConfigurer() {
    }

    public static void configure(Editor editor) {
        editor.getSettings().setLineNumbersShown(true);
        // Tabs are shown four columns wide.
        editor.getSettings().setTabSize(4);
    }
}
