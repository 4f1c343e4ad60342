// Stand-in for IntelliJ IDEA's com.intellij.openapi.options.ShowSettingsUtil (not in the kotlin-compiler jar): opens the
// settings dialog at a page; there is no settings dialog here, so nothing opens.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;

public class ShowSettingsUtil {
    private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();

    public static ShowSettingsUtil getInstance() {
        return INSTANCE;
    }

    public <T extends Configurable> void showSettingsDialog(Project project, Class<T> configurableClass) {
    }
}
