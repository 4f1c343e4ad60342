/*
 * Opens GenerateDialog for the current project, passing true as its second argument, each time the
 * action runs.
 */
package com.lorveno.codegenerator.action3

import com.intellij.openapi.actionSystem.AnActionEvent
import com.lorveno.codegenerator.action2.BackgroundAction

class OpenGenerateDialogAction : BackgroundAction(){
    override fun actionPerformed(e: AnActionEvent) {
        GenerateDialog(e.project, true).show()
    }

}
