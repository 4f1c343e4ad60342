package com.lorveno.codegenerator.view.actions

import com.intellij.database.psi.DbTable
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.LangDataKeys

/**
 * The database table a Database-view action runs on: the selected element when it is a table.
 */
object TableActionUtil {

    @JvmStatic
    fun getTable(event: AnActionEvent): DbTable? = event.getData(LangDataKeys.PSI_ELEMENT) as? DbTable

    /**
     * Shown only when a database table is selected.
     */
    @JvmStatic
    fun updateVisibility(event: AnActionEvent) {
        // Hidden rather than disabled, so the action disappears when the selection is not a table.
        event.presentation.isVisible = getTable(event) != null
    }
}
