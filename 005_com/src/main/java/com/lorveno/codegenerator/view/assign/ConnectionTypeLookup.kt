package com.lorveno.codegenerator.view.assign

import com.lorveno.codegenerator.datasource.ProjectDatasourceService
import com.intellij.openapi.project.Project

/**
 * The database type chosen in a project's settings ("UNSET" until one is chosen). The dialect
 * providers answer only for a given mapper file, so they are not asked here.
 */
object ConnectionTypeLookup {
    /**
     * Nullable: callers must handle a missing value as well as "UNSET".
     */
    @JvmStatic
    fun getDatabaseType(project: Project): String? = ProjectDatasourceService.getProfile(project).database
}
