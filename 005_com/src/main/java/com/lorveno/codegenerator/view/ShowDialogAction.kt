/*
 * This action is always enabled and visible, and it opens `SqlOptionsDialog` later on the
 * application's event queue.
 */
package com.lorveno.codegenerator.view

import com.lorveno.codegenerator.action2.EdtAction as BaseAction
import com.lorveno.codegenerator.view.dialog.SqlOptionsDialog as ParamDialog
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager

class ShowDialogAction : BaseAction() {

    override fun actionPerformed(e: AnActionEvent) {
        ApplicationManager.getApplication()
                .invokeLater({ showDialog(e) })
    }

    override fun update(e: AnActionEvent) {
        e.getPresentation().setEnabledAndVisible(true)
    }

    companion object {

        private fun showDialog(event: AnActionEvent) {
            // The `!!` throws if the event carries no project.
            val dialogWrapper = ParamDialog(event.project!!, true)
            dialogWrapper.show()
        }
    }
}
