// Stand-in for the IDE's com.intellij.openapi.ui.ValidationInfo (not in the kotlin-compiler jar): a dialog input error.
package com.intellij.openapi.ui;

import javax.swing.JComponent;

public class ValidationInfo {
    public final String message;
    public final JComponent component;

    public ValidationInfo(String message, JComponent component) {
        this.message = message;
        this.component = component;
    }

    public ValidationInfo(String message) {
        this(message, null);
    }
}
