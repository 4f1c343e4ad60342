// Stand-in for the IDE's com.intellij.openapi.actionSystem.ActionGroup (not in the kotlin-compiler jar).
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A group of child actions that may show as a popup; performing the group itself does nothing.
 */
public abstract class ActionGroup extends AnAction {
    private boolean popup;

    public ActionGroup() {
    }

    public ActionGroup(@Nullable String shortName, boolean popup) {
        super(shortName);
        this.popup = popup;
    }

    public abstract AnAction @NotNull [] getChildren(@Nullable AnActionEvent e);

    public boolean isPopup() {
        return popup;
    }

    public void setPopup(boolean popup) {
        this.popup = popup;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
    }
}
