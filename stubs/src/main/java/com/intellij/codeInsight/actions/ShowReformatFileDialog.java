// Stand-in for the IDE's com.intellij.codeInsight.actions.ShowReformatFileDialog (not in the kotlin-compiler jar).
package com.intellij.codeInsight.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import org.jetbrains.annotations.NotNull;

/** The IDE's "Reformat File…" dialog action; the plugin only recognizes it before it runs. */
public class ShowReformatFileDialog extends AnAction {
    /**
     * Does nothing here, unlike the IDE's action, which opens the reformat dialog.
     */
    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
    }
}
