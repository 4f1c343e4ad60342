/*
 * Counterpart of the background base class: subclasses get their update step run on the event
 * dispatch thread, where Swing and editor state may be touched. Constructors only forward to
 * AnAction.
 */
package com.lorveno.codegenerator.action2;

import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class EdtAction extends AnAction {

    public EdtAction() {
    }

    public EdtAction(String text) {
        super(text);
    }

    public EdtAction(Icon icon) {
        super(icon);
    }

    public EdtAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    @NotNull
    public ActionUpdateThread getActionUpdateThread() {
        return ActionUpdateThread.EDT;
    }





}
