/*
 * Picks the open IDE project that an MCP request should act on. `resolve` first honours a test
 * override, then narrows to open projects that are neither disposed nor the default project. With
 * a path hint it tries, in order: the platform's file-to-project lookup, an exact base-path match,
 * a base-path prefix match, and finally the only open project. `normalize` makes paths comparable
 * despite surrounding whitespace, backslashes or trailing slashes.
 */
package com.lorveno.codegenerator.mcp

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectLocator
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.project.getProjectsForFile
import com.intellij.openapi.vfs.LocalFileSystem

/**
 * Resolves a project from an MCP request, given an optional project path hint.
 */
object McpProjects {
    /**
     * When set and not disposed, `resolve` returns it before looking at any open project.
     */
    var testProject: Project? = null

    fun resolve(projectPath: String?): Project? {
        val override = testProject
        if (override != null && !override.isDisposed) {
            return override
        }

        val openProjects = ProjectManager.getInstance().openProjects
            .filter { !it.isDisposed && it !== ProjectManager.getInstance().defaultProject }
        if (openProjects.isEmpty()) {
            return null
        }

        // Without a hint the choice is made only when exactly one project is open; with two or
        // more this yields null.
        if (projectPath.isNullOrBlank()) {
            return openProjects.singleOrNull()
        }

        // Null when nothing exists at that local path, so resolution falls through to comparing
        // path strings.
        val virtualFile = LocalFileSystem.getInstance().findFileByPath(projectPath)
        if (virtualFile != null) {
            val projectsForFile = ProjectLocator.getProjectsForFile(virtualFile)
                .filter { !it.isDisposed && it !== ProjectManager.getInstance().defaultProject }
            if (projectsForFile.size == 1) {
                return projectsForFile.first()
            }
            if (projectsForFile.isNotEmpty()) {
                return projectsForFile.first()
            }
        }

        val normalizedInput = normalize(projectPath)
        val exactMatch = openProjects.firstOrNull { project ->
            normalize(project.basePath) == normalizedInput
        }
        if (exactMatch != null) {
            return exactMatch
        }

        // Treats the hint as a path inside a project: input /a/b/src matches base /a/b; the
        // appended slash keeps /a/bc from matching /a/b.
        val containsMatch = openProjects.firstOrNull { project ->
            val basePath = project.basePath ?: return@firstOrNull false
            normalizedInput.startsWith(normalize(basePath) + "/")
        }
        if (containsMatch != null) {
            return containsMatch
        }

        // Last resort ignores the hint entirely when only one project is open.
        return if (openProjects.size == 1) openProjects.first() else null
    }

    private fun normalize(path: String?): String {
        if (path == null) {
            return ""
        }
        var normalized = path.trim().replace('\\', '/')
        // Strips trailing slashes but keeps a lone root: "C:\x\ " becomes C:/x, while / stays /.
        while (normalized.length > 1 && normalized.endsWith("/")) {
            normalized = normalized.dropLast(1)
        }
        return normalized
    }
}
