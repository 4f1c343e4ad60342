// Stand-in for the IDE's com.intellij.application.options.CodeStyle (not in the kotlin-compiler jar).
package com.intellij.application.options;

import com.intellij.openapi.project.Project;
import com.intellij.psi.codeStyle.CodeStyleSettings;

public final class CodeStyle {
    private static final CodeStyleSettings SETTINGS = new CodeStyleSettings();

    private CodeStyle() {
    }

    /**
     * The project is ignored and one shared settings object is returned, whereas IntelliJ gives
     * that project's settings.
     */
    public static CodeStyleSettings getSettings(Project project) {
        return SETTINGS;
    }
}
