package com.lorveno.codegenerator.view.assign

import com.lorveno.codegenerator.view.database.DatabaseTypeHelper
import com.intellij.openapi.project.Project

/** The database type of a project, from the registered dialect provider (null without one). */
object ConnectionTypeLookup {
    @JvmStatic
    fun getDatabaseType(project: Project): String? = DatabaseTypeHelper.databaseType(project, null)
}
