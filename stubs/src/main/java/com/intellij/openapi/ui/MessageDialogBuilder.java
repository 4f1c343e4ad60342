// Stand-in for the IDE's com.intellij.openapi.ui.MessageDialogBuilder (not in the kotlin-compiler jar): the question
// is printed and answered as the stand-in host's user answers (yes with --ok).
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

        /**
         * The parent is ignored and no dialog appears; the host's flag gives the answer.
         */
        public boolean ask(Component parent) {
            return standin.host.StandInUser.asks("question", title, message);
        }
    }
}
