// Stand-in for the IDE's com.intellij.openapi.ui.Messages (not in the kotlin-compiler jar).
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.Icon;

public class Messages {
    public static int showDialog(Project project, String message, String title, String[] options, int defaultOptionIndex, Icon icon) {
        return -1;
    }

    public static void showErrorDialog(Project project, String message, String title) {
    }

    public static void showInfoMessage(Project project, String message, String title) {
    }
}
