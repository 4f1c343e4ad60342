/*
 * Base for IntelliJ actions whose update step runs off the UI thread. Subclasses supply the
 * behaviour and inherit the thread choice, and every constructor only forwards text, description
 * or icon to AnAction.
 */
package com.lorveno.codegenerator.action2;

import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class BackgroundAction extends AnAction {

    public BackgroundAction() {
    }

    public BackgroundAction(String text) {
        super(text);
    }

    public BackgroundAction(Icon icon) {
        super(icon);
    }

    public BackgroundAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    @NotNull
    public ActionUpdateThread getActionUpdateThread() {
        return ActionUpdateThread.BGT;
    }

}
