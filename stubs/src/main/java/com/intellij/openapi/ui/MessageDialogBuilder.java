// Stand-in for the IDE's com.intellij.openapi.ui.MessageDialogBuilder (not in the kotlin-compiler jar). Nothing is
// shown, and a question is answered "no".
package com.intellij.openapi.ui;

import java.awt.Component;

public abstract class MessageDialogBuilder {
    protected final String title;
    protected final String message;

    protected MessageDialogBuilder(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public static YesNo yesNo(String title, String message) {
        return new YesNo(title, message);
    }

    public static final class YesNo extends MessageDialogBuilder {
        private YesNo(String title, String message) {
            super(title, message);
        }

        public boolean ask(Component parent) {
            return false;
        }
    }
}
