/*
 * IntelliJ action that wraps its event in an ActionEventRunnable, queues it with invokeLater, and
 * is always shown enabled.
 */
package com.lorveno.codegenerator.action2

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager

class InvokeLaterAction : AnAction() {
    override fun actionPerformed(e: AnActionEvent) {
        // Queued rather than run here, so it runs after actionPerformed returns.
        ApplicationManager.getApplication().invokeLater(ActionEventRunnable(e))
    }

    override fun update(e: AnActionEvent) {
        val presentation = e.presentation
        presentation.setEnabledAndVisible(true)
    }
}
