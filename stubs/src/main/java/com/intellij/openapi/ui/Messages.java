// Stand-in for the IDE's com.intellij.openapi.ui.Messages (not in the kotlin-compiler jar): each message is printed
// with its title, and answered as the stand-in host's user answers (--ok: OK/Yes, --input: the text entered).
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import standin.host.StandInUser;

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

    /**
     * The icon and project are ignored in this stub; the host only prints the message.
     */
    public static void showMessageDialog(Project project, String message, String title, Icon icon) {
        StandInUser.shows("message", title, message);
    }

    public static void showMessageDialog(String message, String title, Icon icon) {
        StandInUser.shows("message", title, message);
    }

    public static String showInputDialog(String message, String title, Icon icon) {
        return StandInUser.input("input", title, message, "");
    }

    /** The text the user entered, or null when cancelled. */
    public static String showInputDialog(Project project, String message, String title, Icon icon) {
        return StandInUser.input("input", title, message, "");
    }

    public static int showYesNoDialog(String message, String title, Icon icon) {
        return StandInUser.asks("question", title, message) ? YES : NO;
    }

    public static void showErrorDialog(String message, String title) {
        StandInUser.shows("error", title, message);
    }

    public static void showInfoMessage(String message, String title) {
        StandInUser.shows("information", title, message);
    }

    public static void showErrorDialog(Project project, String message, String title) {
        StandInUser.shows("error", title, message);
    }

    public static void showInfoMessage(Project project, String message, String title) {
        StandInUser.shows("information", title, message);
    }

    public static void showErrorDialog(java.awt.Component component, String message, String title) {
        StandInUser.shows("error", title, message);
    }

    /** The index of the option pressed: the one --input names, else with --ok the default one, else -1 (closed). */
    public static int showDialog(Project project, String message, String title, String[] options, int defaultOptionIndex, Icon icon) {
        String pressed = StandInUser.input("question " + String.join("/", options), title, message, options[defaultOptionIndex]);
        return java.util.Arrays.asList(options).indexOf(pressed);
    }

    /** The text entered (the initial value with --ok), or null when cancelled; a text the validator refuses is not taken. */
    public static String showInputDialog(Project project, String message, String title, Icon icon, String initialValue,
                                         InputValidator validator) {
        String answer = StandInUser.input("input", title, message, initialValue);
        // The IDE keeps its dialog open on refused text; this stub returns null, as if cancelled.
        if (answer != null && validator != null && !(validator.checkInput(answer) && validator.canClose(answer))) {
            System.out.println("  refused by the dialog: cancelled");
            return null;
        }
        return answer;
    }

    /** The button pressed: the one --input names, else with --ok Yes, else Cancel (closed). */
    public static int showYesNoCancelDialog(String message, String title, String yesText, String noText, String cancelText, Icon icon) {
        String pressed = StandInUser.input("question " + yesText + "/" + noText + "/" + cancelText, title, message, yesText);
        return yesText.equals(pressed) ? YES : noText.equals(pressed) ? NO : CANCEL;
    }

    public static int showOkCancelDialog(Project project, String message, String title, Icon icon) {
        return StandInUser.asks("question", title, message) ? OK : CANCEL;
    }

    public static int showOkCancelDialog(String message, String title, Icon icon) {
        return StandInUser.asks("question", title, message) ? OK : CANCEL;
    }

    /** A text area over the field's text: OK puts what it holds (--input, or with --ok the text shown) back in the field. */
    public static void showTextAreaDialog(javax.swing.JTextField textField, String title, String dimensionServiceKey) {
        String answer = StandInUser.input("text", title, textField.getText(), textField.getText());
        if (answer != null) {
            textField.setText(answer);
        }
    }

    public static int showYesNoDialog(com.intellij.openapi.project.Project project, String message, String title, String yesText,
                                      String noText, Icon icon) {
        return StandInUser.asks("question " + yesText + "/" + noText, title, message) ? YES : NO;
    }
}
