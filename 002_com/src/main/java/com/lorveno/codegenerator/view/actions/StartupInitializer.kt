package com.lorveno.codegenerator.view.actions

import com.lorveno.codegenerator.Z.MapperNamespaceIndex
import com.intellij.openapi.project.Project

/**
 * Work done when a project opens: the mapper namespace cache is created, which loads the
 * namespaces and keeps them fresh from then on.
 */
class StartupInitializer {
    fun initialize(project: Project) {
        // The result is not kept; getting the instance is what creates the cache.
        MapperNamespaceIndex.getInstance(project)
    }
}
