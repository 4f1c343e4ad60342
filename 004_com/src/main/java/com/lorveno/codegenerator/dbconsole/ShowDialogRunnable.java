/*
 * Opens a QueryConsoleDialog for the event's project, passing the ConsoleAction's tag, but only
 * after the license check passes.
 */
package com.lorveno.codegenerator.dbconsole;

import com.lorveno.codegenerator.license.LicenseChecker;
import com.lorveno.codegenerator.v.ActionTracker;
import com.intellij.openapi.actionSystem.AnActionEvent;

class ShowDialogRunnable implements Runnable {
    final ConsoleAction consoleAction;
    final AnActionEvent anActionEvent;

    ShowDialogRunnable(ConsoleAction consoleAction, AnActionEvent anActionEvent) {
        this.consoleAction = consoleAction;
        this.anActionEvent = anActionEvent;
    }

    @Override
    public void run() {
        // A failed check returns before ActionTracker.trackAction runs, so neither tracking nor
        // dialog creation happens for it.
        if (!LicenseChecker.checkLicense(anActionEvent.getProject())) {
            return;
        }
        ActionTracker.trackAction();
        new QueryConsoleDialog(anActionEvent.getProject(), ConsoleAction.getTag(consoleAction)).show();
    }
}
