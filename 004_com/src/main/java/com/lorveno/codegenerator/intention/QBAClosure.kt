/*
 * Installs the updates held by an UpdateNotifier as a background task, and schedules
 * UpdateActions.restartRunnable on the UI thread only when installation reports success.
 */
package com.lorveno.codegenerator.intention

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.progress.PerformInBackgroundOption
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.updateSettings.impl.UpdateInstaller

class QBAClosure(private val notifier: UpdateNotifier, project: Project?, title: String, canBeCancelled: Boolean, option: PerformInBackgroundOption?) : Task.Backgroundable(project, title, canBeCancelled, option) {

    override fun run(indicator: ProgressIndicator) {
        // The indicator is passed through so installation can report progress and respond to
        // cancellation. A false result means no restart is scheduled.
        if (UpdateInstaller.installPluginUpdates(notifier.updates, indicator)) {
            // NON_MODAL defers the restart until no modal dialog is showing.
            ApplicationManager.getApplication().invokeLater(UpdateActions.restartRunnable, ModalityState.NON_MODAL)
        }
    }

}
