// Stand-in for the IDE's ProjectLocator.getInstance().getProjectsForFile(file): the served core keeps
// both only in ProjectLocator's Kotlin metadata (no code), so callers import this extension instead.
// A file belongs to each open project whose base path holds it.
package com.intellij.openapi.project

import com.intellij.openapi.vfs.VirtualFile

fun ProjectLocator.Companion.getProjectsForFile(file: VirtualFile): Collection<Project> {
    val path = file.path.replace('\\', '/')
    return ProjectManager.getInstance().openProjects.filter { project ->
        val base = project.basePath?.replace('\\', '/')?.trimEnd('/') ?: return@filter false
        path == base || path.startsWith("$base/")
    }
}
