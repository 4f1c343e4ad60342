/*
 * Opens the query preview dialog for the action's tag. In non-modal mode, it first requires the
 * project's profile to be enabled, and it calls ErrorReporter before showing the dialog.
 */
package com.lorveno.codegenerator.ui;

import com.lorveno.codegenerator.modelgen.ErrorReporter;
import com.lorveno.codegenerator.startup.ProfileRegistry;
import com.intellij.openapi.actionSystem.AnActionEvent;

class ShowTagDialogTask implements Runnable {
	final AnActionEvent event;
	final ShowTagDialogAction action;

	ShowTagDialogTask(ShowTagDialogAction action, AnActionEvent event) {
		this.action = action;
		this.event = event;
	}

	@Override
	public void run() {
		boolean isNonModalMode = QueryPreviewDialog.isNonModal();
		// This is evaluated before the mode check, so the registry is queried even when its result
		// is not used.
		boolean enabled = ProfileRegistry.isEnabled(this.event.getProject());
		if (isNonModalMode) {
			if (!enabled) {
				return;
			}
			ErrorReporter.report();
		}
		(new QueryPreviewDialog(this.event.getProject(), this.action.tag)).show();
	}
}
