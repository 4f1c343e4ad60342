/*
 * Opens ConfigDialog for the event's project when the action runs, and does not act on whether the
 * user confirms or cancels.
 */
package com.lorveno.codegenerator.intention

import com.lorveno.codegenerator.settings.ConfigDialog
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

class ShowSettingsAction : AnAction(){


    override fun actionPerformed(e: AnActionEvent) {
        val dialog = ConfigDialog(e.project)
        dialog.showAndGet()
    }
}
