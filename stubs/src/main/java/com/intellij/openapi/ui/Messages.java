// Stand-in for the IDE's com.intellij.openapi.ui.Messages (not in the kotlin-compiler jar).
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

public class Messages {
    public static void showErrorDialog(Project project, String message, String title) {
    }

    public static void showInfoMessage(Project project, String message, String title) {
    }
}
