// Stand-in for the IDE's com.intellij.openapi.ui.popup.JBPopupFactory (not in the kotlin-compiler jar).
package com.intellij.openapi.ui.popup;

public class JBPopupFactory {
    private static final JBPopupFactory INSTANCE = new JBPopupFactory();

    public static JBPopupFactory getInstance() {
        return INSTANCE;
    }

    public JBPopup createMessage(String text) {
        return new JBPopup(text);
    }
}
