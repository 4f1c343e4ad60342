// Stand-in for the IDE's com.intellij.openapi.ui.Messages (not in the kotlin-compiler jar).
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.Icon;
import javax.swing.UIManager;

public class Messages {
    public static final int YES = 0;
    public static final int NO = 1;
    public static final int OK = 0;
    public static final int CANCEL = 2;

    public static Icon getQuestionIcon() {
        return UIManager.getIcon("OptionPane.questionIcon");
    }

    public static Icon getInformationIcon() {
        return UIManager.getIcon("OptionPane.informationIcon");
    }

    public static void showMessageDialog(Project project, String message, String title, Icon icon) {
    }

    public static void showMessageDialog(String message, String title, Icon icon) {
    }

    public static String showInputDialog(String message, String title, Icon icon) {
        return null;
    }

    /** The text the user entered, or null when cancelled: nobody answers here. */
    public static String showInputDialog(Project project, String message, String title, Icon icon) {
        return null;
    }

    public static int showYesNoDialog(String message, String title, Icon icon) {
        return NO;
    }

    public static void showErrorDialog(String message, String title) {
    }

    public static void showInfoMessage(String message, String title) {
    }

    public static void showErrorDialog(Project project, String message, String title) {
    }

    public static void showInfoMessage(Project project, String message, String title) {
    }

    public static void showErrorDialog(java.awt.Component component, String message, String title) {
    }

    public static int showDialog(Project project, String message, String title, String[] options, int defaultOptionIndex, Icon icon) {
        return -1;
    }

    /** No one answers outside the IDE: the input is cancelled (null). */
    public static String showInputDialog(Project project, String message, String title, Icon icon, String initialValue,
                                         InputValidator validator) {
        return null;
    }

    public static int showYesNoCancelDialog(String message, String title, String yesText, String noText, String cancelText, Icon icon) {
        return CANCEL;
    }

    public static int showOkCancelDialog(Project project, String message, String title, Icon icon) {
        return CANCEL;
    }

    public static int showOkCancelDialog(String message, String title, Icon icon) {
        return CANCEL;
    }

    public static void showTextAreaDialog(javax.swing.JTextField textField, String title, String dimensionServiceKey) {
    }

    public static int showYesNoDialog(com.intellij.openapi.project.Project project, String message, String title, String yesText,
                                      String noText, Icon icon) {
        return NO;
    }
}
